package DalsaLor;

/**
 * Builds the prepared form of a request and chooses whether it is sent compressed.
 */
interface RequestBuilder {
  
  PreparedRequest buildRequest(ServiceRequest req) throws Exception;
  
  boolean isCompressionEnabled();
}

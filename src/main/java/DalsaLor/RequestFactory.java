/*
 * Base of the request factories. execute sends the request given at construction through
 * executeRequest, which has the subclass's buildRequest prepare it. It then passes the prepared
 * request, with the compression flag, to the connection's send and returns the answer.
 */
package DalsaLor;

/**
 * Base of the request factories: builds the prepared request and sends it over a connection.
 */
abstract class RequestFactory {
  
  protected final ServiceRequest request;
  
  protected final DataFormat dataFormat;
  
  
  public RequestFactory(ServiceRequest request, DataFormat dataFormat) {
    this.request = request;
    this.dataFormat = dataFormat;
  }
  
  
  public ServiceResponse execute(ServiceConnection c, boolean compression) throws Exception {
    return executeRequest(c, request, compression);
  }
  
  
  protected abstract PreparedRequest buildRequest(ServiceRequest req) throws Exception;
  
  
  /**
   * Takes the request as a parameter, so a subclass may send one other than the stored field.
   */
  protected ServiceResponse executeRequest(
      ServiceConnection c, 
      ServiceRequest req, 
      boolean compression) throws Exception {
    return c.send(buildRequest(req), compression);
  }
}

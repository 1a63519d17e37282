package DalsaLor;

/**
 * A connection to a service: sends a prepared request and returns the answer.
 */
interface ServiceConnection {
  
  ServiceResponse send(PreparedRequest request, boolean compression) throws Exception;
}

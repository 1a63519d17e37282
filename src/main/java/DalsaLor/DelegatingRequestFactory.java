/*
 * RequestFactory that hands request building to a RequestBuilder and also takes the compression
 * setting from it.
 */
package DalsaLor;

class DelegatingRequestFactory extends RequestFactory {
  
  
  private RequestBuilder delegate;
  
  
  public DelegatingRequestFactory(
      RequestBuilder delegate,
      ServiceRequest req,
      DataFormat df) {
    
    super(req, df);
    this.delegate = delegate;
  }

  
  @Override
  protected PreparedRequest buildRequest(ServiceRequest req) throws Exception {
    
    // The built request comes entirely from the delegate.
    return delegate.buildRequest(req);
  }
  
  
  @Override
  protected ServiceResponse executeRequest(
      ServiceConnection c, 
      ServiceRequest req, 
      boolean compression) throws Exception {
    // the delegate decides on compression, not the caller
    return super.executeRequest(c, req, delegate.isCompressionEnabled());
  }
  
  
}

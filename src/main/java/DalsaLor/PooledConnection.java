package DalsaLor;

/**
 * A connection handed out by the pool; one without a key is not pooled.
 */
class PooledConnection {
  
  private final String key;
  
  private final int id;
  
  private volatile boolean closed;
  
  
  public PooledConnection(String key, int id) {
    this.key = key;
    this.id = id;
  }
  
  
  public void activate() throws Exception {
    if(closed) {
      throw new IllegalStateException("connection " + id + " is closed");
    }
  }
  
  
  public String getKey() {
    return key;
  }
  
  
  public boolean isClosed() {
    return closed;
  }
  
  
  public void close() {
    closed = true;
  }
}

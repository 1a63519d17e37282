package DalsaLor;

/**
 * One listing run: its base path and whether it was cancelled or closed.
 */
class ListingJob {
  
  private final String basePath;
  
  volatile boolean cancelled;
  
  volatile boolean closed;
  
  
  public ListingJob(String basePath) {
    this.basePath = basePath;
  }
  
  
  public String getBasePath() {
    return basePath;
  }
  
  
  public boolean isClosed() {
    return closed;
  }
}

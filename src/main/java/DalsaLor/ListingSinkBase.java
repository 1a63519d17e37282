package DalsaLor;

/**
 * Base of the listing sinks: holds the listener the context supplies.
 */
abstract class ListingSinkBase {
  
  /**
   * Receives the entries of a listing.
   */
  interface Listener {
    void addEntry(String path, boolean isDir, long size, String mimeType, String extra);
  }
  
  
  protected Listener listener;
  
  
  protected ListingSinkBase(ListingContext context) {
    listener = context.getListener();
  }
  
  
  protected abstract boolean isReady();
}

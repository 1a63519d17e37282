package DalsaLor;

/**
 * Context of a listing: supplies the listener the entries go to.
 */
class ListingContext {
  
  private final ListingSinkBase.Listener listener;
  
  
  public ListingContext(ListingSinkBase.Listener listener) {
    this.listener = listener;
  }
  
  
  public ListingSinkBase.Listener getListener() {
    return listener;
  }
}

/*
 * Keeps, for one key, a stack of released connections with the time each was released. acquire
 * reuses the newest one, and closeIdle closes any connection idle longer than idleLimit
 * milliseconds. Every method that touches the deque is synchronized on the instance.
 */
package DalsaLor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The connections of one key: idle ones are handed out again until they have been idle longer
 * than the limit.
 */
class HostConnections {
  
  private final String key;
  
  private final long idleLimit;
  
  private final Deque<IdleConnection> idle = new ArrayDeque<IdleConnection>();
  
  
  private static final class IdleConnection {
    final PooledConnection conn;
    final long since;
    
    IdleConnection(PooledConnection conn, long since) {
      this.conn = conn;
      this.since = since;
    }
  }
  
  
  public HostConnections(String key, long idleLimit, int timeout) {
    this.key = key;
    this.idleLimit = idleLimit;
    PoolTimer.register(this);
  }
  
  
  /**
   * Expired connections are closed first, so a reused one has been idle at most idleLimit; with
   * none left, a new PooledConnection is made for the key.
   */
  public synchronized PooledConnection acquire() throws Exception {
    closeIdle();
    IdleConnection last = idle.pollLast();
    if(last != null) {
      return last.conn;
    }
    return new PooledConnection(key, ConnectionPool.nextRequestId());
  }
  
  
  /**
   * Closed connections are not kept for reuse.
   */
  public synchronized void release(PooledConnection c) {
    if(!c.isClosed()) {
      idle.addLast(new IdleConnection(c, System.currentTimeMillis()));
    }
  }
  
  
  public synchronized void discard(PooledConnection c) {
    idle.removeIf(i -> i.conn == c);
    c.close();
  }
  
  
  public synchronized void closeAll() {
    for(IdleConnection i : idle) {
      i.conn.close();
    }
    idle.clear();
  }
  
  
  synchronized void closeIdle() {
    long now = System.currentTimeMillis();
    idle.removeIf(i -> {
      // With idleLimit 30000, a connection released at 0 is kept at 30000 and closed at 30001.
      if(now - i.since <= idleLimit) return false;
      i.conn.close();
      return true;
    });
  }
}

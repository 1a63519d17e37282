/*
 * Process-wide singleton that keeps one HostConnections pool per connection key.
 * buildConnectionKey turns the connection settings into that key. acquireConnection either takes a
 * connection from the key's pool or builds a standalone one with no key. release and discard send
 * a connection back to its pool by key, and close it when it has no key. Pools are created on
 * first use under mapLock and are never removed from the map. A PoolTimer starts when the class
 * loads.
 */
package DalsaLor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionPool {
  
  
  
  /**
   * Passed as the last argument to every new HostConnections.
   */
  private final static int DEFAULT_TIMEOUT = 1000;
  
  
  /**
   * Idle timeout handed to every new pool, 3 * 60 * 1000 = 180000 ms.
   */
  private static long IDLE_TIMEOUT_MS = 3 * 60 * 1000;
  
  
  /**
   * volatile so that the double-checked locking in getInstance never sees a half-built instance.
   */
  private static volatile ConnectionPool instance;
  
  
  private static Object INSTANCE_LOCK = new Object();
  
  
  /**
   * Guards the check and the insert in poolFor together, so two threads cannot create two pools
   * for one key.
   */
  private final Object mapLock = new Object();

  
  
  private static PoolTimer scheduler;
  
  
  /**
   * Ids start at 1 because incrementAndGet runs before the first value is returned.
   */
  private static AtomicInteger requestCounter = new AtomicInteger(0);
  

  static {
    
    // The timer is started with 2000 for both arguments as soon as the class loads, before any
    // instance exists.
    int schedTimer = 2000;
    
    scheduler = new PoolTimer();
    scheduler.start(schedTimer,schedTimer);
  }
  
  
  private Hashtable<String,HostConnections> connectionsByKey = 
    new Hashtable<String,HostConnections>();    
  
  
  
  public static ConnectionPool getInstance() {
    
    if(instance == null) {
      synchronized(INSTANCE_LOCK) {
        if(instance == null) {
          instance = new ConnectionPool();
        }
      }
    }
    
    return instance;
  }
  
  
  private ConnectionPool() {}


  // key of the pool a connection belongs to; secrets only go in as hash codes
  public static String buildConnectionKey(
      String url,
      String user,
      String credential,
      String certificate,
      boolean secure)
      throws MalformedURLException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("U>");
    // An unparsable URL throws MalformedURLException.
    URL parsed = new URL(url);
    buffer.append(parsed.getProtocol()).append("://").append(parsed.getHost()).append(":").append(parsed.getPort());
    if(user != null && user.length() > 0) {
      buffer.append("&A>").append(user);
    }
    if(credential != null && credential.length() > 0) {
      buffer.append("&C>").append("" + credential.hashCode());
    }
    if(certificate != null && certificate.length() > 0) {
      buffer.append("&CS>").append(certificate.hashCode());
    }
    if(secure) {
      buffer.append("&ISSL>");
    }
    return buffer.toString();
  }


  public static int nextRequestId() {
    return requestCounter.incrementAndGet();
  }
  
  
  public PooledConnection
   acquireConnection(String connectionKey, boolean reuse)
   throws Exception 
  {    
    PooledConnection conn = null;
    
    
    if(reuse){
      
      conn = poolFor(connectionKey).acquire();
    }
    else {
      
      // A standalone connection has a null key, so release and discard later close it instead of
      // pooling it.
      conn = new PooledConnection(
          null, 
          nextRequestId());
    }
    
	// The pool may return null; only a real connection is activated, and null is passed on to the
	// caller.
	if(conn != null) {
	  conn.activate();
	}
	
	return conn;
  }
  
  
  public void release(PooledConnection c){
    
    String connectionKey = c.getKey();
    // Connections without a key belong to no pool and are closed.
    if(connectionKey == null || connectionKey.length() == 0){
      
      c.close();
      return;
    }
    
    
    poolFor(connectionKey).release(c);
  }
  
  
  public void discard(PooledConnection c){
    
    String connectionKey = c.getKey();
    if(connectionKey == null || connectionKey.length() == 0) {
      
      c.close();
      return;
    }
    
    
    poolFor(connectionKey).discard(c);
  }
  
  
  private HostConnections poolFor(String key) {
    synchronized(mapLock) {
      if(connectionsByKey.containsKey(key)){
        return connectionsByKey.get(key);
      }
      else {
        HostConnections cp = new HostConnections(
            key,IDLE_TIMEOUT_MS,DEFAULT_TIMEOUT);
        connectionsByKey.put(key, cp);
        return cp;
      }
    }
  }
  
  
  
  /**
   * Closes the connections of every pool but keeps the pools in the map for later use.
   */
  public void closeAll() {
    
    
    synchronized(mapLock) {
      if(connectionsByKey.size() == 0) return;
      
 
      Iterator<HostConnections> pools = connectionsByKey.values().iterator();
      while(pools.hasNext()) {
        HostConnections cp = pools.next(); 
        cp.closeAll();
      }
    }
  }
  
  
}

/*
 * Static helpers around Object monitor calls and basic Map operations.
 */
package DalsaLor;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

class SyncUtil {

  
  /**
   * The caller must hold the monitor of mutex, or notifyAll throws IllegalMonitorStateException.
   */
  public static void notifyAllWaiters(Object mutex){
    mutex.notifyAll();
  }

  
  /**
   * Needs the monitor of mutex. A time of 0 waits until notified, and an interrupt ends the wait
   * quietly, as if the time ran out.
   */
  public static void waitFor(Object mutex, int time){
    try { mutex.wait(time); } catch (InterruptedException ignored) {}
  }

  
  public static Object mapGet(Map m, Object key){
    return m.get(key);
  }

  
  public static void mapPut(Map m, Object key, Object value){
    m.put(key, value);
  }

  
  public static Cursor keyIterator(Map m){
    // iterate over a copy so the table may change meanwhile
    if(m instanceof Hashtable) m = (Hashtable)((Hashtable)m).clone();

    return wrapIterator(m.keySet());
  }

  
  public static Cursor wrapIterator(Collection c){
    return new IteratorCursor(c.iterator());
  }

  
  public static int mapSize(Map m){
    return m.size();
  }

  
}

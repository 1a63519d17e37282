/*
 * Runs one daemon timer per instance that asks every registered pool to close its idle
 * connections. The pool list is static, so all timers share it.
 */
package DalsaLor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Daemon timer that closes the connections left idle past their pool's limit.
 */
class PoolTimer {
  
  private static final List<HostConnections> pools = new CopyOnWriteArrayList<HostConnections>();
  
  private Timer timer;
  
  
  static void register(HostConnections pool) {
    pools.add(pool);
  }
  
  
  public synchronized void start(int delay, int period) {
    // Once the timer exists, later start calls are ignored.
    if(timer != null) return;
    timer = new Timer("PoolTimer", true);
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        for(HostConnections pool : pools) {
          pool.closeIdle();
        }
      }
    }, delay, period);
  }
}

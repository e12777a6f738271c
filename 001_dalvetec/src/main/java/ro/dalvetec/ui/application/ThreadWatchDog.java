package ro.dalvetec.ui.application;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the event dispatch thread: when it does not run a posted check for a while, the user
 * interface hangs, and what that thread is doing is logged.
 */
public class ThreadWatchDog extends Thread {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(ThreadWatchDog.class.getName());

  /**
   * How often the check is posted, in milliseconds.
   */
  private static final long PERIOD = 5000;

  /**
   * How long the event dispatch thread may be busy before it is reported, in milliseconds.
   */
  private static final long THRESHOLD = 10000;

  /**
   * When the event dispatch thread last ran the check.
   */
  private final AtomicLong lastAnswer = new AtomicLong(System.currentTimeMillis());

  /**
   * Constructor: a daemon thread.
   */
  public ThreadWatchDog() {
    super("Event thread watch dog");
    setDaemon(true);
  }

  /**
   * Posts the check and reports the hangs, until the program ends.
   */
  @Override
  public void run() {
    Thread edt = null;
    while (!isInterrupted()) {
      EventQueue.invokeLater(() -> lastAnswer.set(System.currentTimeMillis()));
      try {
        Thread.sleep(PERIOD);
      } catch (InterruptedException e) {
        return;
      }
      long busy = System.currentTimeMillis() - lastAnswer.get();
      if (busy > THRESHOLD) {
        if (edt == null) {
          for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AWT-EventQueue")) {
              edt = t;
            }
          }
        }
        StringBuilder sb = new StringBuilder("The user interface did not answer for " + busy + " ms.");
        if (edt != null) {
          for (StackTraceElement e : edt.getStackTrace()) {
            sb.append("\n\tat ").append(e);
          }
        }
        logger.warn(sb.toString());
      }
    }
  }
}

package ro.dalvetec.ecss.webapp.license;

import ro.dalvetec.ui.application.ScheduledTask;
import ro.dalvetec.ui.application.TaskTimer;

/**
 * Store that refreshes license at regular intervals.
 */
public abstract class PeriodicLicenseRefresher extends LicenseManager {
  /**
   * The default refresh period.
   */
  private static final long DEFAULT_PERIOD_MILLIS = 86400000L;

  /**
   * The refresh period.
   */
  private final long periodMillis;

  /**
   * Timer for refresh tasks.
   */
  private final TaskTimer timer;

  /**
   * Constructor.
   *
   * @param intervalMillis refresh interval
   */
  PeriodicLicenseRefresher(long intervalMillis) {
    timer = new TaskTimer("Thread-1", true);
    periodMillis = intervalMillis;
  }

  /**
   * Constructor.
   * <p>
   * Sets the refresh interval to every {@value #DEFAULT_PERIOD_MILLIS} ms.
   */
  public PeriodicLicenseRefresher() {
    // 86400000 ms is 24 hours.
    this(DEFAULT_PERIOD_MILLIS);
  }

  /**
   * Performs a refresh
   */
  public void refreshNow() {
    synchronized (this) {
      // The task runs on the calling thread. It refreshes at once and then schedules the next
      // refresh, so every call starts another chain of periodic refreshes next to any chain
      // already pending.
      ScheduledTask task = createRefreshTask();
      task.run();
    }
  }

  /**
   * Creates a task that refreshes the licenses and schedules the next refresh.
   */
  private ScheduledTask createRefreshTask() {
    return new ScheduledTask() {
      @Override
      protected void execute() {
        // Locking on the outer instance makes scheduled refreshes run one at a time, also with
        // refreshNow and shutdown. A fresh task is created for each period instead of rescheduling
        // the same object.
        synchronized (PeriodicLicenseRefresher.this) {
          refresh();
          ScheduledTask task = createRefreshTask();
          timer.schedule(task, periodMillis);
        }
      }
    };
  }

  @Override
  public void shutdown() {
    synchronized (this) {
      timer.cancel();
    }
  }

  /**
   * Refreshes and distributes the licenses.
   */
  protected abstract void refresh();
}

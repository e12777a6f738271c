/*
 * Delays refreshes: scheduleRefresh wraps the given Runnable in a task and hands it to one shared
 * static scheduler with a delay of 500, returning the task to the caller.
 */
package ro.dalvetec.db.nxd.marklogic;

import ro.dalvetec.ui.application.ScheduledTask;
import ro.dalvetec.ui.application.TaskScheduler;

public class RequestsRefresher {
  /**
   * Refresh scheduler.
   */
  private static final TaskScheduler refreshScheduler = 
            new TaskScheduler("Refresh requests", true);

  /**
   * Schedule a refresh action.
   */
  public static ScheduledTask scheduleRefresh(final Runnable runnable) {
    ScheduledTask timer = new ScheduledTask() {
      protected void doo() {
        runnable.run();
      }
    };
    refreshScheduler.schedule(timer, 500L);
    return timer;
  }
  
  
}

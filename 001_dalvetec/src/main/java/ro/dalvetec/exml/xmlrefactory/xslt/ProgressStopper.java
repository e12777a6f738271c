package ro.dalvetec.exml.xmlrefactory.xslt;

import ro.dalvetec.basic.execution.ExecutionStopper;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Determines whether the transformation must stop or not.
 * 
 *
 */
public class ProgressStopper implements ExecutionStopper {

  /**
   * Progress tracker.
   */
  private ProgressTrackerInterface progressTracker;
  
  /**
   * Constructor.
   * @param progressTracker Progress tracker.
   */
  public ProgressStopper(ProgressTrackerInterface progressTracker) {
    // The tracker may be null.
    this.progressTracker = progressTracker;
  }

  /**
   * @return true if the progress tracker was canceled.
   */
  @Override
  public boolean mustStop() {
    // Polled during execution. Only cancellation on the tracker makes it true.
    boolean result = false;
    if (progressTracker != null) {
      result = progressTracker.isCanceled();
    }

    return result;
  }

  /**
   * Stopping is driven only by mustStop, so there is nothing to release here.
   */
  @Override
  public void stop() {
    // Nothing to do.
  }
}

package ro.dalvetec.diff.factory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * AbstractDiffAlgorithm knows:
 *  - which diff algorithm is coded in it and
 *  - how to execute diff by implementing DiffTask methods
 *
 *
 */
public abstract class AbstractDiffAlgorithm implements DiffAlgorithm, DiffTask {

  static protected final Translator messages = I18nSupport.getTranslator();

  private boolean cancelled = false;
  
  /** Indicates if the cancel() method should be verified or not. */
  private boolean checkCancel = false;

   /**
    * Specify if the algorithm implementation should be interrupted when
    * <code>cancel()</code> is called on it.
    * 
    * @param b <code>true</code> to enable the internal verification of
    *          the internal cancelled flag, <code>false</code> to never 
    *          interrupt the execution.
    */
  public void setCheckCancel(boolean b){
    // This only controls whether the progress listener is polled. A direct cancel() still makes
    // execute() throw.
    checkCancel = b;
  }

  /**
   * Get human readable name of the algorithm
   * @return the name of the algorithm mode.
   */
  public String getName(){
    // Null when this class is not registered in DiffFactory.
    return DiffFactory.getModeName(this);
  }

  /**
   * Registers a ProgressListener. The ProgressListener will then be
   * notified about the progress of the diff.
   *
   * @param listener The ProgressListener to register.
   */
  public void setProgressListener(ProgressListener listener) {
    progressListener = listener;
  }

  /**
   * Ask the algorithm to interrupt the diff calculation
   */
  public void cancel() {
    cancelled = true;
  }
  
  public void resetCancel() {
    cancelled = false;
  }

  /**
   * Utility method that can be called in all implementations
   * to ensure that DiffTask supports cancel and reports progress
   * @throws DiffException
   */
  @Override
  public final void execute() throws DiffException {
    // A tracker listener is polled only when checking is enabled and no cancel is already pending.
    if (checkCancel && !cancelled) {
      if (progressListener instanceof ProgressTrackerInterface) {
        cancelled = ((ProgressTrackerInterface) progressListener).isCanceled();
      }
    }
    if(cancelled) {
      // The flag is cleared before throwing, so the same instance can run again without
      // resetCancel().
      cancelled = false;
      throw new DiffException(messages.getString("ended_by_user"));
    }
  }

  public void reportProgress(int n) {
    if(progressListener != null) {
      ProgressEvent e = new ProgressEvent(n);
      progressListener.change(e);
      if (checkCancel) {
        // With checking enabled, each event's flag replaces the current value rather than being
        // OR-ed with it.
        cancelled = e.getCanceled();
      }
    }
  }

  /**
   * The default implementation reports false.
   * If you extend DiffTask and implement support for Cancel/Progress
   * You must overwrite this.
   * @return <code>true</code> if cancel is supported.
   */
  public boolean supportsCancel() {
    return false;
  }

  protected ProgressListener progressListener;

  /**
   * Releases the compared documents when the comparison is closed.
   */
  public void dispose() {
    reset();
  }
}

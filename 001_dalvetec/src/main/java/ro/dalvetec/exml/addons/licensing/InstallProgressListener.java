package ro.dalvetec.exml.addons.licensing;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Call-back interface to indicate the progress of an installation / download operation.
 */
public interface InstallProgressListener extends ProgressTrackerInterface {
  /**
   * If set to <code>true</code>, signals that exact completion cannot be estimated.
   * @param indeterminate <code>true</code> if indeterminate.
   */
  public void setIndeterminate(boolean indeterminate);
  
  /**
   * This progress listener is no longer in use.
   */
  void markComplete();
}

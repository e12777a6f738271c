package ro.dalvetec.ui.application;

/**
 * The scheduler of refreshes (see {@link TaskTimer}).
 */
public class RefreshScheduler extends TaskTimer {

  /**
   * Constructor.
   *
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public RefreshScheduler(String name, boolean daemon) {
    super(name, daemon);
  }
}

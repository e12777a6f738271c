package ro.dalvetec.exml.watcher;

/**
 * Watches the file of an editor for changes made outside the application. It can be switched off
 * for good ({@link #setEnabled(boolean)}), or for a while, around a save or a reload that the
 * application makes itself ({@link #setWatching(boolean)}): a change is reported only when both
 * are on.
 */
public class FileChangeWatcher {

  /**
   * <code>true</code> while the watcher is switched on.
   */
  private volatile boolean enabled = true;

  /**
   * <code>false</code> while the changes are not reported for a while.
   */
  private volatile boolean watching = true;

  /**
   * @return <code>true</code> while the watcher is switched on.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @param enabled <code>true</code> to switch the watcher on.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * @return <code>true</code> while the changes are reported.
   */
  public boolean isWatching() {
    return watching;
  }

  /**
   * @param watching <code>false</code> to stop reporting the changes for a while.
   */
  public void setWatching(boolean watching) {
    this.watching = watching;
  }
}

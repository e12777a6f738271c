package ro.dalvetec.ecss.dom;

/**
 * The progress shown while a document loads. It can be turned off for a while, as when a
 * fragment of the document is parsed again (a deleted change restored), so that this does not
 * show as loading.
 */
public class LoadProgress {

  /** <code>true</code> while the progress is shown. */
  private boolean active;

  /**
   * @return <code>true</code> while the progress is shown.
   */
  public boolean isActive() {
    return active;
  }

  /**
   * @param active <code>true</code> to show the progress, <code>false</code> to stop showing it.
   */
  public void setActive(boolean active) {
    this.active = active;
  }
}

package ro.dalvetec.exml.layoutmanager;

import com.jidesoft.action.DockableBar;

/**
 * The status of a bar of the window when it was taken: its key, title, and whether it was shown
 * and available.
 */
public class ToolbarStatus {

  /** The key of the bar. */
  private final String key;

  /** The title of the bar. */
  private final String title;

  /** <code>true</code> when the bar was shown. */
  private final boolean visible;

  /** <code>true</code> when the bar was available. */
  private final boolean available;

  /**
   * Takes the status of a bar.
   *
   * @param bar The bar.
   */
  public ToolbarStatus(DockableBar bar) {
    this.key = bar.getKey();
    this.title = bar.getTitle();
    this.visible = bar.isVisible();
    this.available = bar.isAvailable();
  }

  /**
   * @return The key of the bar.
   */
  public String getKey() {
    return key;
  }

  /**
   * @return The title of the bar.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return <code>true</code> when the bar was shown.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * @return <code>true</code> when the bar was available.
   */
  public boolean isAvailable() {
    return available;
  }
}

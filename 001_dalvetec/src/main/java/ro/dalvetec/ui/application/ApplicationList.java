package ro.dalvetec.ui.application;

import java.awt.Point;

import javax.swing.JList;
import javax.swing.JViewport;

/**
 * A list of the application.
 */
@SuppressWarnings("rawtypes")
public class ApplicationList extends JList {

  /** <code>true</code> for the high contrast look. */
  private final boolean highContrast;

  /**
   * A list of the normal look.
   */
  public ApplicationList() {
    this(false);
  }

  /**
   * @param highContrast <code>true</code> for the high contrast look (the selection is drawn
   *                     with a border too).
   */
  public ApplicationList(boolean highContrast) {
    this.highContrast = highContrast;
  }

  /**
   * @return <code>true</code> for the high contrast look.
   */
  public boolean isHighContrast() {
    return highContrast;
  }

  /**
   * Resets the view for new content: no selection, and scrolled back to the first row.
   */
  public void resetView() {
    clearSelection();
    if (getParent() instanceof JViewport) {
      ((JViewport) getParent()).setViewPosition(new Point(0, 0));
    }
  }
}

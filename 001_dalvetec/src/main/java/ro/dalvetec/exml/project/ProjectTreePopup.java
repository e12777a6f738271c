package ro.dalvetec.exml.project;

/**
 * The project tree popup.
 */
public class ProjectTreePopup {
  /** The project tree. */
  private ProjectTree projectTree;
  /** The bounds. */
  private java.awt.Rectangle bounds;

  /**
   * Constructor.
   * @param projectTree The project tree.
   */
  public ProjectTreePopup(ProjectTree projectTree) {
    this.projectTree = projectTree;
  }

  /**
   * Hide popup.
   */
  public void hidePopup() {
    // W6 TODO
  }

  /**
   * Show popup.
   */
  public void showPopup() {
    // W6 TODO
  }

  /**
   * Get bounds.
   * @return The bounds.
   */
  public java.awt.Rectangle getBounds() {
    return bounds;
  }
}

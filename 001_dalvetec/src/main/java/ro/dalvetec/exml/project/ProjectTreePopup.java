package ro.dalvetec.exml.project;

/**
 * The project tree popup.
 */
public class ProjectTreePopup {
  /** The project tree. */
  private ProjectTree projectTree;
  /** The bounds. */
  private Object bounds;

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
  public Object getBounds() { /*W6?*/
    return bounds;
  }
}

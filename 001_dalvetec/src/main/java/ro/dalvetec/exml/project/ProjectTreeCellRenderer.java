package ro.dalvetec.exml.project;

/**
 * The project tree cell renderer.
 */
public class ProjectTreeCellRenderer {
  /** The flag. */
  private boolean flag;
  /** The project view. */
  private ProjectView projectView;
  /** The sorted. */
  private boolean sorted;
  /** The full path shown. */
  private boolean fullPathShown;

  /**
   * Constructor.
   * @param flag The flag.
   * @param projectView The project view.
   */
  public ProjectTreeCellRenderer(boolean flag, ProjectView projectView) {
    this.flag = flag;
    this.projectView = projectView;
  }

  /**
   * Is sorted.
   * @return The sorted.
   */
  public boolean isSorted() {
    return sorted;
  }

  /**
   * Is full path shown.
   * @return The full path shown.
   */
  public boolean isFullPathShown() {
    return fullPathShown;
  }
}

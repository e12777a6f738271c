package ro.dalvetec.exml.project;

/**
 * The project tree cell editor.
 */
public class ProjectTreeCellEditor {
  /** The project tree. */
  private ProjectTree projectTree;
  /** The rend. */
  private ProjectTreeCellRenderer rend;
  /** The stop cell editing invoked. */
  private boolean stopCellEditingInvoked;

  /**
   * Constructor.
   * @param projectTree The project tree.
   * @param rend The rend.
   */
  public ProjectTreeCellEditor(ProjectTree projectTree, ProjectTreeCellRenderer rend) {
    this.projectTree = projectTree;
    this.rend = rend;
  }

  /**
   * On editing started.
   */
  public void onEditingStarted() {
    // W6 TODO
  }

  /**
   * Is stop cell editing invoked.
   * @return The stop cell editing invoked.
   */
  public boolean isStopCellEditingInvoked() {
    return stopCellEditingInvoked;
  }
}

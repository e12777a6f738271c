package ro.dalvetec.exml.project;

import javax.swing.tree.DefaultTreeCellEditor;

/**
 * The project tree cell editor: edits a node in place, drawn by the tree's renderer.
 */
public class ProjectTreeCellEditor extends DefaultTreeCellEditor {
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
    super(projectTree, rend);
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

package ro.dalvetec.exml.project;

import javax.swing.tree.DefaultTreeCellRenderer;

import ro.dalvetec.ui.tree.NodeTextProvider;

/**
 * The project tree cell renderer.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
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
  /**
   * Get item info.
   * @param o The o.
   * @param projectTree The project tree.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @return The item info.
   */
  public NodeTextProvider.ItemInfo getItemInfo(Object o, ProjectTree projectTree, boolean flag, boolean flag2) {
    // W6 TODO
    return null;
  }
}

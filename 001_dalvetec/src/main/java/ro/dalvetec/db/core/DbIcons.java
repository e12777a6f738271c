package ro.dalvetec.db.core;

import javax.swing.Icon;
import javax.swing.UIManager;

import ro.dalvetec.db.catalog.AbstractDbNode;

/**
 * The icons of the nodes of database trees.
 */
public final class DbIcons {

  private DbIcons() {
  }

  /**
   * @param node A node.
   * @param expanded <code>true</code> if the node is expanded.
   * @return The tree's folder icon for nodes that have children, its leaf icon for others.
   */
  public static Icon getIcon(DbObject node, boolean expanded) {
    if (node instanceof AbstractDbNode && !((AbstractDbNode) node).allowsChildren()) {
      return UIManager.getIcon("Tree.leafIcon");
    }
    return UIManager.getIcon(expanded ? "Tree.openIcon" : "Tree.closedIcon");
  }
}

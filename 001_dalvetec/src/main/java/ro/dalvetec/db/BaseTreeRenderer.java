package ro.dalvetec.db;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import ro.dalvetec.db.core.DbIcons;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.ui.application.TreeCellRendererBase;

/**
 * Shows the database objects of a {@link BaseTree} by name, with their icon.
 */
public class BaseTreeRenderer extends TreeCellRendererBase {

  /**
   * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
    if (userObject instanceof DbObject) {
      setText(((DbObject) userObject).getName());
      setIcon(DbIcons.getIcon((DbObject) userObject, expanded));
    }
    return this;
  }
}

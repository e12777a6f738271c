package ro.dalvetec.db;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

import ro.dalvetec.db.catalog.SchemaObject;

/**
 * Asks before a schema of a {@link CheckBoxTree} is expanded while tables are checked in it, as
 * the option of the tree says.
 */
class SchemaExpansionConfirmer implements TreeWillExpandListener {

  /** The tree. */
  private final CheckBoxTree tree;

  /**
   * Constructor.
   *
   * @param tree The tree.
   */
  SchemaExpansionConfirmer(CheckBoxTree tree) {
    this.tree = tree;
  }

  /**
   * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
   */
  @Override
  public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
    Object node = event.getPath().getLastPathComponent();
    if (node instanceof DefaultMutableTreeNode
        && ((DefaultMutableTreeNode) node).getUserObject() instanceof SchemaObject
        && !tree.confirmExpansion()) {
      throw new ExpandVetoException(event);
    }
  }

  /**
   * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
   */
  @Override
  public void treeWillCollapse(TreeExpansionEvent event) {
    // Collapsing is always allowed.
  }
}

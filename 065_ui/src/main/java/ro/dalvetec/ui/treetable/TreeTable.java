package ro.dalvetec.ui.treetable;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

/**
 * A tree table of a window, over a {@link TreeTableModel}; the columns of the class
 * {@link TreeColumnType} (as well as {@link TreeTableNodeType}) show the tree.
 */
public class TreeTable extends ApplicationTreeTable {

  /** The window (or component) holding the table. */
  private final Component parentComponent;

  /**
   * @param parent The window (or component) holding the table, may be null.
   */
  public TreeTable(Component parent) {
    super();
    this.parentComponent = parent;
  }

  /**
   * @return The window (or component) holding the table, may be null.
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * @param model The model.
   */
  public void setTreeTableModel(TreeTableModel model) {
    setModel(model);
  }

  @Override
  public void setModel(TreeTableNodeType model) {
    super.setModel(model);
    if (tree instanceof TableCellRenderer) {
      setDefaultRenderer(TreeColumnType.class, (TableCellRenderer) tree);
      setDefaultEditor(TreeColumnType.class, new TreeTableCellEditor());
    }
  }

  @Override
  public TreeTableModel getTreeTableModel() {
    TreeTableNodeType m = super.getTreeTableModel();
    return m instanceof TreeTableModel ? (TreeTableModel) m : null;
  }
}

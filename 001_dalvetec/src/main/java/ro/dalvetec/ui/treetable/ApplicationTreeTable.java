package ro.dalvetec.ui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree table: a table whose tree column paints a tree (made by {@link #createTree()}), over a
 * {@link TreeTableNodeType} model. The rows of the table are the rows shown by the tree.
 */
public class ApplicationTreeTable extends JTable {

  /** The translator. */
  protected static final ro.dalvetec.i18n.Translator messages =
      ro.dalvetec.i18n.I18nSupport.getTranslator();

  /** The tree of the tree column. */
  protected TreeTableTree tree;
  /** <code>true</code> to show the root of the tree. */
  private boolean rootVisible = true;
  /** Handles the actions of the table, may be null. */
  protected TreeTableController tableController;
  /** The tree table model. */
  private TreeTableNodeType treeTableModel;

  /**
   * The tree painting the tree column: it paints the row of the table being painted.
   */
  public class TreeTableCellRenderer extends JTree implements TableCellRenderer, TreeTableTree {
    /** The row being painted. */
    private int visibleRow;

    /**
     * A tree without model.
     */
    public TreeTableCellRenderer() {
      super((javax.swing.tree.TreeModel) null);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
      super.setBounds(x, 0, w, ApplicationTreeTable.this.getHeight());
    }

    @Override
    public void paint(Graphics g) {
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      visibleRow = row;
      return this;
    }

    @Override
    public boolean isCollapsed(int row) {
      return super.isCollapsed(row);
    }
  }

  /**
   * Edits the tree column: the events go to the tree (to expand and collapse), no editor shows.
   */
  public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
      return (Component) tree;
    }

    @Override
    public Object getCellEditorValue() {
      return null;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
      if (e instanceof MouseEvent) {
        MouseEvent me = (MouseEvent) e;
        for (int c = getColumnCount() - 1; c >= 0; c--) {
          if (isTreeColumn(c)) {
            MouseEvent forTree = new MouseEvent((Component) tree, me.getID(), me.getWhen(),
                me.getModifiersEx() | (me.getModifiers() & InputEvent.BUTTON1_MASK),
                me.getX() - getCellRect(0, c, true).x, me.getY(), me.getClickCount(),
                me.isPopupTrigger());
            ((Component) tree).dispatchEvent(forTree);
            break;
          }
        }
      }
      return false;
    }
  }

  /**
   * The table model over the tree: the rows are the rows shown by the tree.
   */
  private class ModelAdapter extends AbstractTableModel {
    @Override
    public int getRowCount() {
      return tree == null ? 0 : tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
      return treeTableModel == null ? 0 : treeTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
      return treeTableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return treeTableModel.getColumnClass(column);
    }

    /**
     * @param row A row.
     * @return Its node.
     */
    private Object nodeForRow(int row) {
      TreePath p = tree.getPathForRow(row);
      return p == null ? null : p.getLastPathComponent();
    }

    @Override
    public Object getValueAt(int row, int column) {
      Object node = nodeForRow(row);
      return node == null ? null : treeTableModel.getValueAt(node, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      Object node = nodeForRow(row);
      return node != null && treeTableModel.isCellEditable(node, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      Object node = nodeForRow(row);
      if (node != null) {
        treeTableModel.setValueAt(value, node, column);
      }
    }
  }

  /**
   * The selection of the tree, whose list selection is the selection of the table.
   */
  private class SelectionWrapper extends DefaultTreeSelectionModel {
    /** <code>true</code> while the list selection is updated from the paths. */
    private boolean updatingListSelection;

    /**
     * Constructor.
     */
    SelectionWrapper() {
      setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
      listSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      listSelectionModel.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
          updatePathsFromRows();
        }
      });
    }

    /**
     * @return The list selection.
     */
    ListSelectionModel getListSelectionModel() {
      return listSelectionModel;
    }

    @Override
    public void resetRowSelection() {
      if (!updatingListSelection) {
        updatingListSelection = true;
        try {
          super.resetRowSelection();
        } finally {
          updatingListSelection = false;
        }
      }
    }

    /**
     * Selects the paths of the rows selected in the table.
     */
    private void updatePathsFromRows() {
      if (updatingListSelection || tree == null) {
        return;
      }
      updatingListSelection = true;
      try {
        int min = listSelectionModel.getMinSelectionIndex();
        int max = listSelectionModel.getMaxSelectionIndex();
        clearSelection();
        if (min != -1 && max != -1) {
          for (int r = min; r <= max; r++) {
            if (listSelectionModel.isSelectedIndex(r)) {
              TreePath p = tree.getPathForRow(r);
              if (p != null) {
                addSelectionPath(p);
              }
            }
          }
        }
      } finally {
        updatingListSelection = false;
      }
    }
  }

  /**
   * A tree table without model.
   */
  public ApplicationTreeTable() {
    super();
    tableController = createTableController();
  }

  /**
   * A tree table without model.
   *
   * @param showGrid    <code>true</code> to draw the lines between the cells.
   * @param rootVisible <code>true</code> to show the root of the tree.
   */
  public ApplicationTreeTable(boolean showGrid, boolean rootVisible) {
    this();
    setShowGrid(showGrid);
    this.rootVisible = rootVisible;
  }

  /**
   * @param model The model.
   */
  public ApplicationTreeTable(TreeTableNodeType model) {
    this();
    setModel(model);
  }

  /**
   * @return The tree of the tree column; by default a {@link TreeTableCellRenderer}.
   */
  protected TreeTableTree createTree() {
    return new TreeTableCellRenderer();
  }

  /**
   * @return The controller of the actions; none by default.
   */
  protected TreeTableController createTableController() {
    return null;
  }

  /**
   * @return The controller of the actions, may be null.
   */
  public TreeTableController getTableController() {
    return tableController;
  }

  /**
   * Sets the tree table model: the tree is made again and the table shows its rows.
   *
   * @param model The model.
   */
  public void setModel(TreeTableNodeType model) {
    this.treeTableModel = model;
    this.tree = createTree();
    final JTree jtree = (JTree) tree;
    jtree.setModel(model);
    if (!rootVisible) {
      jtree.setRootVisible(false);
      jtree.setShowsRootHandles(true);
    }
    jtree.setRowHeight(getRowHeight());
    final ModelAdapter adapter = new ModelAdapter();
    jtree.addTreeExpansionListener(new TreeExpansionListener() {
      @Override
      public void treeExpanded(TreeExpansionEvent event) {
        adapter.fireTableDataChanged();
      }

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
        adapter.fireTableDataChanged();
      }
    });
    if (model != null) {
      model.addTreeModelListener(new TreeModelListener() {
        @Override
        public void treeNodesChanged(TreeModelEvent e) {
          adapter.fireTableDataChanged();
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
          adapter.fireTableDataChanged();
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
          adapter.fireTableDataChanged();
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
          adapter.fireTableDataChanged();
        }
      });
    }
    // The selections of the tree and of the table are the same.
    SelectionWrapper selection = new SelectionWrapper();
    jtree.setSelectionModel(selection);
    super.setModel(adapter);
    setSelectionModel(selection.getListSelectionModel());
    setDefaultRenderer(TreeTableNodeType.class, (TableCellRenderer) tree);
    setDefaultEditor(TreeTableNodeType.class, new TreeTableCellEditor());
  }

  /**
   * @return The tree table model, null if none is set.
   */
  public TreeTableNodeType getTreeTableModel() {
    return treeTableModel;
  }

  /**
   * @return The tree of the tree column, null before a model is set.
   */
  public TreeTableTree getTree() {
    return tree;
  }

  @Override
  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    if (tree != null && tree.getRowCount() >= 0) {
      tree.setRowHeight(rowHeight);
    }
  }

  /**
   * @param row A row.
   * @return Its path, null if none.
   */
  public TreePath getPathForRow(int row) {
    return tree == null ? null : tree.getPathForRow(row);
  }

  /**
   * @param path A path.
   * @return Its row, -1 if not shown.
   */
  public int getRowForPath(TreePath path) {
    return tree == null ? -1 : tree.getRowForPath(path);
  }

  /**
   * @param path A path to expand.
   */
  public void expandPath(TreePath path) {
    if (tree != null) {
      tree.expandPath(path);
    }
  }

  /**
   * @param path A path to collapse.
   */
  public void collapsePath(TreePath path) {
    if (tree != null) {
      tree.collapsePath(path);
    }
  }

  /**
   * @param path A path.
   * @return <code>true</code> if expanded.
   */
  public boolean isExpanded(TreePath path) {
    return tree != null && tree.isExpanded(path);
  }

  /**
   * @param row A row.
   * @return <code>true</code> if the node of the row is collapsed.
   */
  public boolean isCollapsed(int row) {
    return tree == null || tree.isCollapsed(row);
  }

  @Override
  public int getEditingRow() {
    // The tree column is never really edited, so the row is not repainted as edited.
    return editingColumn >= 0 && editingColumn < getColumnCount() && isTreeColumn(editingColumn)
        ? -1 : editingRow;
  }

  /**
   * @param column A column of the view.
   * @return <code>true</code> if it shows the tree.
   */
  public boolean isTreeColumn(int column) {
    Class<?> c = getColumnClass(column);
    return c == TreeTableNodeType.class || c == TreeColumnType.class;
  }

  /**
   * Selects a row and only it.
   *
   * @param row The row, -1 to clear the selection.
   */
  public void setSelectedRow(int row) {
    if (row < 0 || row >= getRowCount()) {
      clearSelection();
    } else {
      getSelectionModel().setSelectionInterval(row, row);
    }
  }

  /**
   * Selects the row of a path (its parents are expanded).
   *
   * @param path The path.
   */
  public void setSelectedPath(TreePath path) {
    if (path != null && path.getParentPath() != null) {
      expandPath(path.getParentPath());
    }
    setSelectedRow(getRowForPath(path));
  }

  /**
   * Shows the row of a path (its parents are expanded).
   *
   * @param path The path.
   */
  public void scrollPathToVisible(TreePath path) {
    if (path != null && path.getParentPath() != null) {
      expandPath(path.getParentPath());
    }
    int row = getRowForPath(path);
    if (row >= 0) {
      scrollRectToVisible(getCellRect(row, 0, true));
    }
  }

  /**
   * Shows the model again (after its nodes changed).
   */
  public void refresh() {
    if (getModel() instanceof AbstractTableModel) {
      ((AbstractTableModel) getModel()).fireTableDataChanged();
    }
    repaint();
  }
}

package ro.dalvetec.ui.treetable.common;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.treetable.ApplicationTreeTable;
import ro.dalvetec.ui.treetable.TreeTableTree;
import ro.dalvetec.ui.treetable.support.NodeRenderer;

/**
 * A components tree table (the Ant, XML Schema and WSDL components): its tree column shows the
 * nodes as the cell renderer and the icon provider tell (text, tool tip, colors, icon).
 */
public class TreeTableBase extends ApplicationTreeTable {

  /** The tree column. */
  private final int treeColumn;
  /** Tells what the cells show. */
  private final CellRendererBase<TreeNodeBase> cellRenderer;
  /** Gives the icons. */
  private final CellIconProvider iconProvider;
  /** The registry of the validation results, may be null. */
  private final Object registry;

  /**
   * Constructor.
   *
   * @param treeColumn   The tree column.
   * @param cellRenderer Tells what the cells of the nodes show.
   * @param iconProvider Gives the icons, may be null.
   * @param registry     The registry of the validation results, may be null.
   */
  @SuppressWarnings("unchecked")
  public TreeTableBase(int treeColumn, CellRendererBase<? extends TreeNodeBase> cellRenderer,
      CellIconProvider iconProvider, Object registry) {
    this.treeColumn = treeColumn;
    // The renderer is only asked about the nodes of its own tree.
    this.cellRenderer = (CellRendererBase<TreeNodeBase>) cellRenderer;
    this.iconProvider = iconProvider;
    this.registry = registry;
    setTableHeader(null);
    setShowGrid(false);
  }

  @Override
  protected TreeTableTree createTree() {
    TreeTableTree t = super.createTree();
    t.setRootVisible(false);
    t.setShowsRootHandles(true);
    t.setCellRenderer(new NodeRenderer() {
      @Override
      protected Look describe(Object node) {
        Look look = new Look();
        if (node instanceof TreeNodeBase && cellRenderer != null) {
          CellValue[] cells = cellRenderer.buildValues((TreeNodeBase) node, treeColumn, true);
          if (cells != null && cells.length > 0 && cells[0] != null) {
            look.text = cells[0].getValue();
            look.tooltip = cells[0].getTooltip();
            look.foreground = cells[0].getForeground();
            look.background = cells[0].getBackground();
          }
          if (iconProvider != null) {
            look.icon = iconProvider.getCellIcon((TreeNodeBase) node, treeColumn);
          }
        } else {
          look.text = String.valueOf(node);
        }
        return look;
      }
    });
    if (t instanceof JTree) {
      javax.swing.ToolTipManager.sharedInstance().registerComponent((JTree) t);
    }
    return t;
  }

  /**
   * Expands all the nodes.
   */
  public void expandTree() {
    if (tree == null) {
      return;
    }
    TreeModel model = tree.getModel();
    if (model.getRoot() != null) {
      expand(new TreePath(model.getRoot()), model);
    }
  }

  /**
   * @param path  A path to expand with the paths under it.
   * @param model The model.
   */
  private void expand(TreePath path, TreeModel model) {
    Object n = path.getLastPathComponent();
    int count = model.getChildCount(n);
    if (count > 0) {
      tree.expandPath(path);
      for (int i = 0; i < count; i++) {
        expand(path.pathByAddingChild(model.getChild(n, i)), model);
      }
    }
  }

  /**
   * @return The tree column.
   */
  public int getTreeColumn() {
    return treeColumn;
  }

  /**
   * @return The registry of the validation results, may be null.
   */
  public Object getRegistry() {
    return registry;
  }
}

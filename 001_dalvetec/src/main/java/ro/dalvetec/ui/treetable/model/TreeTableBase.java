package ro.dalvetec.ui.treetable.model;

import javax.swing.JTree;

import ro.dalvetec.ui.treetable.ApplicationTreeTable;
import ro.dalvetec.ui.treetable.TreeTableTree;
import ro.dalvetec.ui.treetable.support.NodeRenderer;

/**
 * A components table: its tree column shows the nodes as the cell renderer and the icon
 * provider tell.
 */
public class TreeTableBase extends ApplicationTreeTable {

  /** The tree column. */
  private final int treeColumn;
  /** Tells what the cells show. */
  private final CellRendererBase<TreeNodeBase> cellRenderer;
  /** Gives the icons. */
  private final CellIconProvider iconProvider;
  /** The registry of the validation results of the components, may be null. */
  private final Object registry;

  /**
   * Constructor.
   *
   * @param treeColumn   The tree column.
   * @param cellRenderer Tells what the cells show.
   * @param iconProvider Gives the icons, may be null.
   * @param registry     The registry of the validation results, may be null.
   */
  public TreeTableBase(int treeColumn, CellRendererBase<TreeNodeBase> cellRenderer,
      CellIconProvider iconProvider, Object registry) {
    this.treeColumn = treeColumn;
    this.cellRenderer = cellRenderer;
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
          CellValue[] cells = cellRenderer.buildCells((TreeNodeBase) node, treeColumn, true);
          if (cells != null && cells.length > 0 && cells[0] != null) {
            look.text = cells[0].getValue();
            look.tooltip = cells[0].getTooltip();
            look.foreground = cells[0].getForeground();
            look.background = cells[0].getBackground();
          }
          if (iconProvider != null) {
            look.icon = iconProvider.getIcon((TreeNodeBase) node, treeColumn);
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

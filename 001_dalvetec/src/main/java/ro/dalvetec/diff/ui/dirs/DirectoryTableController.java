package ro.dalvetec.diff.ui.dirs;

import ro.dalvetec.ui.treetable.TreeTableController;

/**
 * The controller of the directory comparison tree table. It remembers whether selecting a path
 * expands it.
 */
public class DirectoryTableController implements TreeTableController {

  /**
   * The controlled table.
   */
  private final DirectoryTreeTable table;

  /**
   * <code>true</code> if the selected paths are expanded.
   */
  private boolean expandsSelectedPaths;

  /**
   * Constructor.
   * 
   * @param table The controlled table.
   */
  public DirectoryTableController(DirectoryTreeTable table) {
    this.table = table;
  }

  /**
   * @return The controlled table.
   */
  public DirectoryTreeTable getTable() {
    return table;
  }

  /**
   * @param expands <code>true</code> to expand the selected paths.
   */
  public void setExpandsSelectedPaths(boolean expands) {
    this.expandsSelectedPaths = expands;
  }

  /**
   * @return <code>true</code> if the selected paths are expanded.
   */
  public boolean getExpandsSelectedPaths() {
    return expandsSelectedPaths;
  }
}

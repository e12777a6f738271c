package ro.dalvetec.ui.treetable.base;

import ro.dalvetec.ui.treetable.support.ComponentTrees;

/**
 * Tells what the cells of the nodes of a components tree show.
 *
 * @param <T> The nodes.
 */
public abstract class CellRendererBase<T> {

  /**
   * @param node         The node.
   * @param column       The column.
   * @param buildTooltip <code>true</code> to make the tool tips too.
   * @return The cells (usually one).
   */
  public abstract CellValue[] buildCells(T node, int column, boolean buildTooltip);

  /**
   * @param systemId A location.
   * @return The location as shown (a file path for a file URL).
   */
  protected String formatSystemId(String systemId) {
    return ComponentTrees.displayLocation(systemId);
  }
}

package ro.dalvetec.ui.treetable.common;

import ro.dalvetec.ui.treetable.support.ComponentTrees;

/**
 * Tells what the cells of the nodes of a components tree show.
 *
 * @param <T> The nodes.
 */
public abstract class CellRendererBase<T> {

  /**
   * @param node        The node.
   * @param column      The column.
   * @param showDetails <code>true</code> to make the tool tips too.
   * @return The cells (usually one).
   */
  public abstract CellValue[] buildValues(T node, int column, boolean showDetails);

  /**
   * @param systemId A location.
   * @return The location as shown (a file path for a file URL).
   */
  protected String getDisplayLocation(String systemId) {
    return ComponentTrees.displayLocation(systemId);
  }
}

package ro.dalvetec.ui.treetable.model;

/**
 * Tells what the cells of the nodes of a components tree show.
 *
 * @param <T> The nodes.
 */
public abstract class CellRendererBase<T> {

  /** Makes the tool tips of the components. */
  protected final TooltipRenderer tooltipRenderer = new TooltipRenderer();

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
  protected String displayLocation(String systemId) {
    return ro.dalvetec.ui.treetable.support.ComponentTrees.displayLocation(systemId);
  }
}

package ro.dalvetec.ui.treetable.model;

/**
 * Tells what the cells of the nodes of a components tree show, through {@link #buildCells}.
 *
 * @param <T> The nodes.
 */
public abstract class CellRendererBase<T> extends ro.dalvetec.ui.treetable.common.CellRendererBase<T> {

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

  /**
   * The cells {@link #buildCells} makes.
   *
   * @see ro.dalvetec.ui.treetable.common.CellRendererBase#buildValues(java.lang.Object, int, boolean)
   */
  @Override
  public final CellValue[] buildValues(T node, int column, boolean showDetails) {
    return buildCells(node, column, showDetails);
  }
}

package ro.dalvetec.ui.treetable.outline;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer;
import ro.dalvetec.ui.treetable.support.ComponentTrees;

/**
 * Tells what the cells of the nodes of a components outline show.
 *
 * @param <T> The nodes.
 */
public abstract class CellRendererBase<T> {

  /** The translator. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Makes the descriptions (tool tips) of the components.
   */
  public static class DescriptionFormatter {
    /**
     * @param data The data of a component.
     * @return Its HTML description.
     */
    public String format(ComponentTreeCellRenderer.CellData data) {
      return ComponentTreeCellRenderer.toTooltip(data);
    }
  }

  /** Makes the descriptions of the components. */
  protected final DescriptionFormatter descriptionFormatter = new DescriptionFormatter();

  /**
   * @param node        The node.
   * @param column      The column.
   * @param isGroupNode <code>true</code> for a group node.
   * @return The cells (usually one).
   */
  public abstract CellValue[] createCells(T node, int column, boolean isGroupNode);

  /**
   * @param systemId A location.
   * @return The location as shown (a file path for a file URL).
   */
  protected String toDisplayLocation(String systemId) {
    return ComponentTrees.displayLocation(systemId);
  }
}

package ro.dalvetec.ui.treetable.outline;

import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer;

/**
 * The data of the tool tips of a component tree (see {@link ComponentTreeCellRenderer}).
 */
public class NodeTooltips {

  /**
   * The kinds of component trees.
   */
  public enum CellRendererType {
    /**
     * JSON components.
     */
    JSON
  }

  /**
   * The data of the tool tip of a component.
   */
  public static class CellData extends ComponentTreeCellRenderer.CellData {
  }
}

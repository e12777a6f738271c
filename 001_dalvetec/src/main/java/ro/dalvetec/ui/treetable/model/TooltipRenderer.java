package ro.dalvetec.ui.treetable.model;

import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer;

/**
 * The data of the tool tips of a component tree (see {@link ComponentTreeCellRenderer}).
 */
public class TooltipRenderer {

  /**
   * The kinds of component trees.
   */
  public enum CellRendererType {
    /**
     * XSD components.
     */
    XSD
  }

  /**
   * The data of the tool tip of a component.
   */
  public static class CellData extends ComponentTreeCellRenderer.CellData {
  }

  /**
   * @param data The data of a component.
   * @return Its HTML tool tip.
   */
  public String toTooltip(CellData data) {
    return ComponentTreeCellRenderer.toTooltip(data);
  }
}

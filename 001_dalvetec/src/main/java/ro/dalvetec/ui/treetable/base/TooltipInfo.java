package ro.dalvetec.ui.treetable.base;

import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer;

/**
 * The data of the tool tips of a component tree (see {@link ComponentTreeCellRenderer}).
 */
public class TooltipInfo {

  /**
   * The kinds of component trees.
   */
  public enum CellRendererType {
    /**
     * ANT components.
     */
    ANT
  }

  /**
   * The data of the tool tip of a component.
   */
  public static class CellData extends ComponentTreeCellRenderer.CellData {
  }
}

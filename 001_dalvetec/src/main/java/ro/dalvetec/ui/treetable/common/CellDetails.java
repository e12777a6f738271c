package ro.dalvetec.ui.treetable.common;

import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer;

/**
 * The data of the tool tips of a component tree (see {@link ComponentTreeCellRenderer}).
 */
public class CellDetails {

  /**
   * The kinds of component trees.
   */
  public enum CellRendererType {
    /**
     * WSDL components.
     */
    WSDL
  }

  /**
   * The data of the tool tip of a component.
   */
  public static class CellData extends ComponentTreeCellRenderer.CellData {
  }
}

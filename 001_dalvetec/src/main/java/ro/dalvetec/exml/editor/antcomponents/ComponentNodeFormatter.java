package ro.dalvetec.exml.editor.antcomponents;

import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer;

/**
 * Formats the tool tip of a component node of the component tree.
 */
public class ComponentNodeFormatter {

  /**
   * Builds the HTML tool tip of a component.
   *
   * @param data What the tool tip shows about the component.
   * @return The HTML tool tip.
   */
  public static String format(ComponentTreeCellRenderer.CellData data) {
    return ComponentTreeCellRenderer.toTooltip(data);
  }
}

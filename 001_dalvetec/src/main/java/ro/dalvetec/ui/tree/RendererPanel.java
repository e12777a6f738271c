package ro.dalvetec.ui.tree;

import javax.swing.JComponent;

/**
 * A panel that renders a cell of a list or tree with several child components; the children take
 * the colours the panel has for the cell.
 */
public class RendererPanel extends javax.swing.JPanel {

  /**
   * Gives a child component the colours of the cell: the panel's foreground, and its background
   * for an opaque child. Subclasses give some children other colours for some states.
   *
   * @param component The child component.
   * @param state The state of the cell, as the subclass tells its states apart.
   * @param value The value the cell shows.
   */
  protected void applyStateColors(JComponent component, int state, Object value) {
    component.setForeground(getForeground());
    if (component.isOpaque()) {
      component.setBackground(getBackground());
    }
  }
}

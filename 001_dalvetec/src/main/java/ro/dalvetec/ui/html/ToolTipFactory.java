package ro.dalvetec.ui.html;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The HTML tool tips of the application's components (see
 * {@link ro.dalvetec.ui.tooltip.ToolTipFactory}).
 */
public class ToolTipFactory extends ro.dalvetec.ui.tooltip.ToolTipFactory {

  /**
   * Constructor.
   *
   * @param component The component the tool tip is for.
   * @param maxSize The most size.
   */
  protected ToolTipFactory(JComponent component, Dimension maxSize) {
    super(component, maxSize);
  }
}

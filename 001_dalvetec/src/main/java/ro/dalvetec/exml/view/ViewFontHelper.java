package ro.dalvetec.exml.view;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

/**
 * Gives a component the text rendering of the desktop and its font.
 */
public class ViewFontHelper {

  /**
   * The component.
   */
  private final Component component;

  /**
   * @param component The component.
   */
  public ViewFontHelper(Component component) {
    this.component = component;
  }

  /**
   * @param g The graphics of the component, may be <code>null</code> when it is not shown yet.
   * @param font The font of the component.
   */
  public void apply(Graphics g, Font font) {
    if (g instanceof Graphics2D) {
      Object hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
      if (hints instanceof Map) {
        ((Graphics2D) g).addRenderingHints((Map<?, ?>) hints);
      } else {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
    }
    if (font != null) {
      component.setFont(font);
    }
  }
}

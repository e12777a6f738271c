package ro.dalvetec.exml.view;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Measures text as a component draws it.
 */
public class TextMeasurer {

  /**
   * The component.
   */
  private final Component component;

  /**
   * The metrics of the configured font.
   */
  private FontMetrics metrics;

  /**
   * @param component The component the text is drawn in.
   */
  public TextMeasurer(Component component) {
    this.component = component;
  }

  /**
   * @param g The graphics of the component, may be <code>null</code> when it is not shown yet.
   * @param font The font of the text.
   */
  public void configure(Graphics g, Font font) {
    metrics = g != null ? g.getFontMetrics(font) : component.getFontMetrics(font);
  }

  /**
   * @param text A text.
   * @return Its width, in pixels.
   */
  public int stringWidth(String text) {
    if (metrics == null) {
      configure(null, component.getFont());
    }
    return metrics.stringWidth(text);
  }
}

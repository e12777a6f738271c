package ro.dalvetec.ui.tooltip;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * The tool tip of the application's components: it shows HTML, and long texts wrap at a width
 * instead of making the tool tip as wide as the text.
 */
public class ToolTipFactory extends JToolTip {

  /**
   * The default most size of the tool tips.
   */
  public static final Dimension DEFAULT_MAX_SIZE = new Dimension(500, 300);

  /**
   * The most size of this tool tip.
   */
  private final Dimension maxSize;

  /**
   * Constructor.
   *
   * @param component The component the tool tip is for.
   * @param maxSize The most size.
   */
  protected ToolTipFactory(JComponent component, Dimension maxSize) {
    this.maxSize = maxSize;
    setComponent(component);
  }

  /**
   * Creates the tool tip of a component, to be prepared with {@link #prepare()}.
   *
   * @param component The component.
   * @return The tool tip.
   */
  public static ToolTipFactory create(JComponent component) {
    return new ToolTipFactory(component, DEFAULT_MAX_SIZE);
  }

  /**
   * Creates the tool tip of a component, ready to show.
   *
   * @param component The component.
   * @return The tool tip.
   */
  public static JToolTip createToolTip(JComponent component) {
    return createToolTip(component, DEFAULT_MAX_SIZE);
  }

  /**
   * Creates the tool tip of a component, ready to show.
   *
   * @param component The component.
   * @param maxSize The most size.
   * @return The tool tip.
   */
  public static JToolTip createToolTip(JComponent component, Dimension maxSize) {
    ToolTipFactory tip = new ToolTipFactory(component, maxSize);
    tip.prepare();
    return tip;
  }

  /**
   * Prepares the tool tip to be shown: takes the font and colors of the component's tool tips.
   */
  public void prepare() {
    updateUI();
  }

  /**
   * Wraps texts longer than the most width: the text is shown as HTML of that width.
   *
   * @param tipText The text.
   */
  @Override
  public void setTipText(String tipText) {
    String text = tipText;
    if (text != null && maxSize != null
        && getFontMetrics(getFont()).stringWidth(text) > maxSize.width) {
      String body = text.regionMatches(true, 0, "<html>", 0, 6) ? text.substring(6) : escape(text);
      text = "<html><div style=\"width:" + maxSize.width + "px\">" + body;
    }
    super.setTipText(text);
  }

  /**
   * Escapes the markup characters of a plain text.
   */
  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
  }
}

package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The color highlight painter.
 */
public class ColorHighlightPainter {
  /** The color. */
  private Color color;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public ColorHighlightPainter(Color color, int value, int value2) {
    this.color = color;
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Constructor.
   */
  public ColorHighlightPainter() {
  }

  /**
   * Gets the highlight length.
   */
  protected int getHighlightLength(HighlightPainterInfo info) {
    return 0;
  }

  /**
   * Paint.
   */
  public void paint(HighlightPainterInfo painterInfo) {
  }

  /**
   * Use base line for underline.
   */
  public boolean useBaseLineForUnderline() {
    return false;
  }

  /**
   * Gets the text foreground color.
   */
  public Color getTextForegroundColor() {
    return color;
  }

  /**
   * Gets the z layer.
   */
  public PrioritizableHighlightPainter.ZLayer getZLayer() {
    return null;
  }

  /**
   * Gets the bg color.
   */
  public Color getBgColor() {
    return bgColor;
  }

  /**
   * Gets the color.
   */
  public Color getColor() {
    return color;
  }

  /** The bg color. */
  private Object bgColor;

  /**
   * Sets the bg color.
   */
  public void setBgColor(Object value) {
    this.bgColor = value;
  }

  /**
   * Sets the color.
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /** The text decoration. */
  private int textDecoration;

  /**
   * Sets the text decoration.
   */
  public void setTextDecoration(int value) {
    this.textDecoration = value;
  }

  /** The text decoration stroke. */
  private int textDecorationStroke;

  /**
   * Sets the text decoration stroke.
   */
  public void setTextDecorationStroke(int value) {
    this.textDecorationStroke = value;
  }

  /**
   * The text decoration values.
   */
  public enum TextDecoration {
    /** Underline. */
    UNDERLINE
  }
}

package ro.dalvetec.exml.view;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;

/**
 * {@link Graphics} that draws on a Java 2D surface: a component, an image or a printer page.
 */
public class AwtGraphics implements Graphics {

  /**
   * Solid lines.
   */
  public static final int STROKE_SOLID = 0;
  /**
   * Dashed lines.
   */
  public static final int STROKE_DASHED = 1;
  /**
   * Dotted lines.
   */
  public static final int STROKE_DOTTED = 2;

  /**
   * The Java 2D surface.
   */
  private final Graphics2D g;
  /**
   * The color of lines and text.
   */
  private Color drawColor = Color.COLOR_BLACK;
  /**
   * The color that fills shapes.
   */
  private Color fillColor = Color.COLOR_BLACK;
  /**
   * The line width.
   */
  private int strokeWidth = 1;
  /**
   * The line type.
   */
  private int strokeType = STROKE_SOLID;

  /**
   * @param g The Java 2D surface to draw on.
   */
  public AwtGraphics(Graphics2D g) {
    this.g = g;
  }

  /**
   * @return The Java 2D surface drawn on.
   */
  public Graphics2D getAwtGraphics() {
    return g;
  }

  /**
   * @param color A color.
   * @return The same Java 2D color.
   */
  private static java.awt.Color toAwt(Color color) {
    return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
  }

  @Override
  public void setDrawColor(Color color) {
    drawColor = color;
  }

  @Override
  public Color getDrawColor() {
    return drawColor;
  }

  @Override
  public void setFillColor(Color color) {
    fillColor = color;
  }

  @Override
  public Color getFillColor() {
    return fillColor;
  }

  @Override
  public void setStroke(int width, int type) {
    strokeWidth = width;
    strokeType = type;
    Stroke stroke;
    if (type == STROKE_DASHED) {
      stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
          new float[] {3f * width, 3f * width}, 0f);
    } else if (type == STROKE_DOTTED) {
      stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
          new float[] {width, width}, 0f);
    } else {
      stroke = new BasicStroke(width);
    }
    g.setStroke(stroke);
  }

  @Override
  public int getStrokeWidth() {
    return strokeWidth;
  }

  @Override
  public int getStrokeType() {
    return strokeType;
  }

  @Override
  public void activateAntialiasing() {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  }

  @Override
  public Object getAntialiasing() {
    return g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
  }

  @Override
  public void setAntialiasing(Object antialiasing) {
    if (antialiasing != null) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }
  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    g.setColor(toAwt(drawColor));
    g.drawLine(x1, y1, x2, y2);
  }

  @Override
  public void drawRect(int x, int y, int width, int height) {
    g.setColor(toAwt(drawColor));
    g.drawRect(x, y, width, height);
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    g.setColor(toAwt(fillColor));
    g.fillRect(x, y, width, height);
  }

  @Override
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    g.setColor(toAwt(drawColor));
    g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  @Override
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    g.setColor(toAwt(drawColor));
    g.drawPolygon(xPoints, yPoints, nPoints);
  }

  @Override
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    g.setColor(toAwt(fillColor));
    g.fillPolygon(xPoints, yPoints, nPoints);
  }

  @Override
  public void drawString(String text, int x, int y) {
    g.setColor(toAwt(drawColor));
    g.drawString(text, x, y);
  }
}

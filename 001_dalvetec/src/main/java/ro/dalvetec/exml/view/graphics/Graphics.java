package ro.dalvetec.exml.view.graphics;

/**
 * Draws lines, shapes and text with a draw color and a fill color, on any surface (the screen, an
 * image, a vector document).
 */
public interface Graphics {

  /**
   * @param color The color of lines and text.
   */
  void setDrawColor(Color color);

  /**
   * @return The color of lines and text.
   */
  Color getDrawColor();

  /**
   * @param color The color that fills shapes.
   */
  void setFillColor(Color color);

  /**
   * @return The color that fills shapes.
   */
  Color getFillColor();

  /**
   * @param width The line width.
   * @param type The line type (solid, dashed, dotted).
   */
  void setStroke(int width, int type);

  /**
   * @return The line width.
   */
  int getStrokeWidth();

  /**
   * @return The line type.
   */
  int getStrokeType();

  /**
   * Smooths the edges of what is drawn next.
   */
  void activateAntialiasing();

  /**
   * @return The antialiasing state, to give back to {@link #setAntialiasing(Object)}.
   */
  Object getAntialiasing();

  /**
   * @param antialiasing An antialiasing state got from {@link #getAntialiasing()}.
   */
  void setAntialiasing(Object antialiasing);

  /**
   * @param x1 The x of the start.
   * @param y1 The y of the start.
   * @param x2 The x of the end.
   * @param y2 The y of the end.
   */
  void drawLine(int x1, int y1, int x2, int y2);

  /**
   * @param x The x of the rectangle.
   * @param y The y of the rectangle.
   * @param width The width.
   * @param height The height.
   */
  void drawRect(int x, int y, int width, int height);

  /**
   * @param x The x of the rectangle.
   * @param y The y of the rectangle.
   * @param width The width.
   * @param height The height.
   */
  void fillRect(int x, int y, int width, int height);

  /**
   * @param x The x of the rectangle.
   * @param y The y of the rectangle.
   * @param width The width.
   * @param height The height.
   * @param arcWidth The width of the corner arcs.
   * @param arcHeight The height of the corner arcs.
   */
  void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

  /**
   * @param xPoints The x of the vertices.
   * @param yPoints The y of the vertices.
   * @param nPoints The number of vertices.
   */
  void drawPolygon(int[] xPoints, int[] yPoints, int nPoints);

  /**
   * @param xPoints The x of the vertices.
   * @param yPoints The y of the vertices.
   * @param nPoints The number of vertices.
   */
  void fillPolygon(int[] xPoints, int[] yPoints, int nPoints);

  /**
   * @param text The text.
   * @param x The x of the start of the base line.
   * @param y The y of the base line.
   */
  void drawString(String text, int x, int y);
}

package ro.dalvetec.ecss.layout;

/**
 * Paints the background and borders of a box.
 */
public interface BoxPainter {

  /**
   * Paints an inline element box.
   *
   * @param painter The painter.
   * @param box The box.
   * @param x The x of the box.
   * @param y The y of the box.
   */
  void drawInline(Painter painter, InlineElementBox box, int x, int y);
}

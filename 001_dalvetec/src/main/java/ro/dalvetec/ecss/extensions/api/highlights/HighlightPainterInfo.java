package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * What a highlight painter needs to paint over one box of the laid out document: the graphics,
 * the box origin and size, and the highlighted offsets inside it.
 */
public interface HighlightPainterInfo {
  /**
   * @return The height of the box that is painted over.
   */
  int getCurrentBoxHeight();

  /**
   * @return The end offset of the painted part.
   */
  int getEndOffset();

  /**
   * @return The graphics to paint on.
   */
  Graphics getGraphics();

  /**
   * @return The width of the painted part, in pixels.
   */
  int getLength();

  /**
   * @return The origin of the box.
   */
  Point getOrigin();

  /**
   * @return The height of the line box that holds the box.
   */
  int getParentLineBoxHight();

  /**
   * @return The origin of the line box that holds the box, <code>null</code> if there is none.
   */
  Point getParentLineBoxOrigin();

  /**
   * @return Where the painted part starts, relative to the box origin.
   */
  int getRelativeX();

  /**
   * @return The start offset of the painted part.
   */
  int getStartOffset();

  /**
   * @return <code>true</code> when the highlight is painted over an image.
   */
  boolean isHighlightOverImage();
}

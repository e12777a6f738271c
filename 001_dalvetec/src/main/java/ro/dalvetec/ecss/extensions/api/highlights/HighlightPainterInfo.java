package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Graphics;

/**
 * The highlight painter info.
 */
public interface HighlightPainterInfo {
  /**
   * Gets the current box height.
   */
  int getCurrentBoxHeight();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the graphics.
   */
  Graphics getGraphics();

  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the origin.
   */
  Object getOrigin();

  /**
   * Gets the parent line box hight.
   */
  Object getParentLineBoxHight();

  /**
   * Gets the parent line box origin.
   */
  int getParentLineBoxOrigin();

  /**
   * Gets the relative x.
   */
  Object getRelativeX();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Tells if highlight over image.
   */
  boolean isHighlightOverImage();
}

package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.ui.application.ErrorDisplay;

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
  ErrorDisplay getOrigin();

  /**
   * Gets the parent line box hight.
   */
  Object getParentLineBoxHight();

  /**
   * Gets the parent line box origin.
   */
  Point getParentLineBoxOrigin();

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

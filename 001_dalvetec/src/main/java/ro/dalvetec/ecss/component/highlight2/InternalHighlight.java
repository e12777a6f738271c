package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * The internal highlight.
 */
public interface InternalHighlight extends Highlight {
  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Tells if empty.
   */
  boolean isEmpty();

  /**
   * Gets the painter.
   */
  HighlightPainter getPainter();

  /**
   * Gets the additional data.
   */
  Object getAdditionalData();

  /**
   * Gets the foreground color.
   */
  Color getForegroundColor();

  /**
   * Gets the additional data.
   */
  Object getAdditionalData(String key);

  /**
   * Sets the additional data.
   */
  void setAdditionalData(String key, Object value);

  /**
   * Gets the id.
   */
  String getId();
}

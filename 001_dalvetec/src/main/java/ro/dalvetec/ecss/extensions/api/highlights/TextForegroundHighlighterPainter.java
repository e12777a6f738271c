package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * The text foreground highlighter painter.
 */
public interface TextForegroundHighlighterPainter {
  /**
   * Gets the text foreground color.
   */
  Color getTextForegroundColor();
}

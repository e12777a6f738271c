package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The text foreground highlighter painter.
 */
public interface TextForegroundHighlighterPainter {
  /**
   * Gets the text foreground color.
   */
  Object getTextForegroundColor();
}

package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.azcheck.ui.SpellProblem;

/**
 * The highlight.
 */
public interface Highlight {
  /**
   * Gets the additional data.
   */
  SpellProblem getAdditionalData();

  /**
   * Gets the additional data.
   */
  Object getAdditionalData(String text);

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the painter.
   */
  HighlightPainter getPainter();

  /**
   * Gets the start offset.
   */
  int getStartOffset();
}

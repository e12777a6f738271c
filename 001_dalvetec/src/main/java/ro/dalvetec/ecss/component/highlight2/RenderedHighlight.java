package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.azcheck.ui.SpellProblem;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;

/**
 * The rendered highlight.
 */
public class RenderedHighlight implements Highlight {
  /**
   * Gets the additional data.
   */
  public SpellProblem getAdditionalData() {
    return null;
  }

  /**
   * Gets the additional data.
   */
  public Object getAdditionalData(String text) {
    return null;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the painter.
   */
  public HighlightPainter getPainter() {
    return null;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }
}

package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.azcheck.ui.SpellProblem;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The rendered highlight.
 */
public class RenderedHighlight implements Highlight {
  /** The layout context. */
  private LayoutContext layoutContext;

  /** The persistent highlight renderer. */
  private PersistentHighlightRenderer persistentHighlightRenderer;

  /** The persistent highlight renderer2. */
  private PersistentHighlightRenderer persistentHighlightRenderer2;

  /** The range. */
  private Range range;

  /**
   * Constructor.
   */
  public RenderedHighlight(LayoutContext layoutContext, PersistentHighlightRenderer persistentHighlightRenderer, PersistentHighlightRenderer persistentHighlightRenderer2, Range range) {
    this.layoutContext = layoutContext;
    this.persistentHighlightRenderer = persistentHighlightRenderer;
    this.persistentHighlightRenderer2 = persistentHighlightRenderer2;
    this.range = range;
  }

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

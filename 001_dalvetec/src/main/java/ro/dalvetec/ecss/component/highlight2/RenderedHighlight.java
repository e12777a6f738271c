package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;

/**
 * A persistent highlight (a tracked change, a comment or a custom highlight) as it is painted:
 * its range and the painter that its renderer gives.
 */
public class RenderedHighlight implements Highlight {
  /** The tracked changes and comments of the document. */
  private LayoutContext layoutContext;

  /** Gives the painters of the tracked changes and comments; may be <code>null</code>. */
  private PersistentHighlightRenderer renderer;

  /** Gives the painters of the custom highlights; may be <code>null</code>. */
  private PersistentHighlightRenderer customRenderer;

  /** The persistent highlight. */
  private Range range;

  /**
   * Constructor.
   *
   * @param layoutContext The tracked changes and comments of the document.
   * @param renderer Gives the painters of the tracked changes and comments.
   * @param customRenderer Gives the painters of the custom highlights.
   * @param range The persistent highlight.
   */
  public RenderedHighlight(LayoutContext layoutContext, PersistentHighlightRenderer renderer,
      PersistentHighlightRenderer customRenderer, Range range) {
    this.layoutContext = layoutContext;
    this.renderer = renderer;
    this.customRenderer = customRenderer;
    this.range = range;
  }

  /**
   * @return The persistent highlight.
   */
  @Override
  public Object getAdditionalData() {
    return range;
  }

  /**
   * @param key The name of a property of the persistent highlight.
   * @return Its value.
   */
  @Override
  public Object getAdditionalData(String key) {
    return range.getProperty(key);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.Highlight#getEndOffset()
   */
  @Override
  public int getEndOffset() {
    return range.getEndOffset();
  }

  /**
   * @return The painter that the renderer gives for the highlight: the custom renderer for the
   * custom highlights; <code>null</code> when there is no renderer.
   */
  @Override
  public HighlightPainter getPainter() {
    PersistentHighlightRenderer used =
        range.getType() == Range.PersistentHighlightType.CUSTOM_HIGHLIGHT && customRenderer != null
        ? customRenderer : renderer;
    return used != null ? used.getHighlightPainter(range) : null;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.Highlight#getStartOffset()
   */
  @Override
  public int getStartOffset() {
    return range.getStartOffset();
  }

  /**
   * @return The tracked changes and comments of the document.
   */
  public LayoutContext getLayoutContext() {
    return layoutContext;
  }
}

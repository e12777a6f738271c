package ro.dalvetec.ecss.component.highlights;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightActionsProvider;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.model.AuthorDocumentModel;

/**
 * Keeps the custom persistent highlights of a document model: their ranges follow the edits of
 * the content.
 */
public class HighlighterImpl implements AuthorPersistentHighlighter {
  /** The document model the highlights are on. */
  private final AuthorDocumentModel authorDocumentModel;

  /** The highlights, in the order of their ranges. */
  private final List<CommentHighlight> highlights = new ArrayList<CommentHighlight>();

  /** Gives the painters of the highlights; may be <code>null</code>. */
  private PersistentHighlightRenderer renderer;

  /** Gives the actions offered on the highlights; may be <code>null</code>. */
  private AuthorPersistentHighlightActionsProvider actionsProvider;

  /**
   * Constructor.
   *
   * @param authorDocumentModel The document model the highlights are on.
   */
  public HighlighterImpl(AuthorDocumentModel authorDocumentModel) {
    this.authorDocumentModel = authorDocumentModel;
  }

  /**
   * @see AuthorPersistentHighlighter#addHighlight(int, int, LinkedHashMap)
   */
  @Override
  public AuthorPersistentHighlight addHighlight(int startOffset, int endOffset,
      LinkedHashMap<String, String> properties) {
    if (!canAddHighlight(startOffset, endOffset)) {
      throw new IllegalArgumentException(
          "Invalid highlight range: " + startOffset + ", " + endOffset);
    }
    CommentHighlight highlight = new CommentHighlight(
        AuthorPersistentHighlight.PersistentHighlightType.CUSTOM_HIGHLIGHT,
        properties != null ? properties.get("id") : null);
    try {
      highlight.setStartPosition(authorDocumentModel.createPositionInContent(startOffset));
      highlight.setEndPosition(authorDocumentModel.createPositionInContent(endOffset));
    } catch (javax.swing.text.BadLocationException e) {
      throw new IllegalArgumentException(
          "Invalid highlight range: " + startOffset + ", " + endOffset, e);
    }
    highlight.setProperties(properties, true);
    int index = 0;
    while (index < highlights.size() && highlights.get(index).compareTo(highlight) <= 0) {
      index++;
    }
    highlights.add(index, highlight);
    return highlight;
  }

  /**
   * @see AuthorPersistentHighlighter#canAddHighlight(int, int)
   */
  @Override
  public boolean canAddHighlight(int startOffset, int endOffset) {
    return startOffset >= 0 && startOffset <= endOffset;
  }

  /**
   * @see AuthorPersistentHighlighter#setProperties(AuthorPersistentHighlight, LinkedHashMap)
   */
  @Override
  public void setProperties(AuthorPersistentHighlight highlight,
      LinkedHashMap<String, String> properties) {
    if (highlight instanceof Range) {
      ((Range) highlight).setProperties(properties, true);
    }
  }

  /**
   * @see AuthorPersistentHighlighter#getHighlights()
   */
  @Override
  public AuthorPersistentHighlight[] getHighlights() {
    return highlights.toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @see AuthorPersistentHighlighter#getHighlights(int, int)
   */
  @Override
  public AuthorPersistentHighlight[] getHighlights(int startOffset, int endOffset) {
    List<AuthorPersistentHighlight> found = new ArrayList<AuthorPersistentHighlight>();
    for (CommentHighlight highlight : highlights) {
      if (highlight.getStartOffset() <= endOffset && highlight.getEndOffset() >= startOffset) {
        found.add(highlight);
      }
    }
    return found.toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @see AuthorPersistentHighlighter#removeHighlight(AuthorPersistentHighlight)
   */
  @Override
  public void removeHighlight(AuthorPersistentHighlight highlight) {
    highlights.remove(highlight);
  }

  /**
   * @see AuthorPersistentHighlighter#removeAllHighlights()
   */
  @Override
  public void removeAllHighlights() {
    highlights.clear();
  }

  /**
   * @see AuthorPersistentHighlighter#setHighlightRenderer(PersistentHighlightRenderer)
   */
  @Override
  public void setHighlightRenderer(PersistentHighlightRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * @return Gives the painters of the highlights; may be <code>null</code>.
   */
  public PersistentHighlightRenderer getHighlightRenderer() {
    return renderer;
  }

  /**
   * @see AuthorPersistentHighlighter#setHighlightsActionsProvider(AuthorPersistentHighlightActionsProvider)
   */
  @Override
  public void setHighlightsActionsProvider(AuthorPersistentHighlightActionsProvider provider) {
    this.actionsProvider = provider;
  }

  /**
   * @see AuthorPersistentHighlighter#getActionsProvider()
   */
  @Override
  public AuthorPersistentHighlightActionsProvider getActionsProvider() {
    return actionsProvider;
  }
}

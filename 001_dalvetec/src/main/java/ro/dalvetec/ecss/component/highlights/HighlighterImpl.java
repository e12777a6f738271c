package ro.dalvetec.ecss.component.highlights;

import java.util.LinkedHashMap;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.model.AuthorDocumentModel;

/**
 * The highlighter impl.
 */
public class HighlighterImpl implements AuthorPersistentHighlighter {
  /** The author document model. */
  private AuthorDocumentModel authorDocumentModel;

  /**
   * Constructor.
   */
  public HighlighterImpl(AuthorDocumentModel authorDocumentModel) {
    this.authorDocumentModel = authorDocumentModel;
  }

  /**
   * Gets the highlights for key.
   */
  public Highlight[] getHighlightsForKey(String key, int startOffset, int endOffset) {
    return null;
  }

  /**
   * Gets the highlights in range.
   */
  public Highlight[] getHighlightsInRange(int startOffset, int endOffset) {
    return null;
  }

  /**
   * Add highlight.
   */
  public void addHighlight(int value, int value2, LinkedHashMap linkedHashMap) {
  }

  /**
   * Gets the highlights.
   */
  public AuthorPersistentHighlight[] getHighlights(int value, int value2) {
    return null;
  }

  /**
   * Remove highlight.
   */
  public void removeHighlight(AuthorPersistentHighlight authorPersistentHighlight) {
  }
}

package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The caret highlight listener.
 */
public class CaretHighlightListener {
  /**
   * Caret moved coalesced.
   */
  public void caretMovedCoalesced(AuthorCaretEvent caretEvent) {
  }

  /**
   * Highlight added.
   */
  public void highlightAdded( AuthorPersistentHighlight highlight) {
  }

  /**
   * Highlight removed.
   */
  public void highlightRemoved( AuthorPersistentHighlight highlight) {
  }

  /**
   * Highlight updated.
   */
  public void highlightUpdated( AuthorPersistentHighlight highlight) {
  }
}

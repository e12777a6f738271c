package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.exml.editor.outline.DocumentSettings;

/**
 * The caret highlight listener.
 */
public class CaretHighlightListener {
  /** The document settings. */
  private DocumentSettings documentSettings;

  /**
   * Constructor.
   */
  public CaretHighlightListener(DocumentSettings documentSettings) {
    this.documentSettings = documentSettings;
  }

  /**
   * Constructor.
   */
  public CaretHighlightListener() {
  }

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

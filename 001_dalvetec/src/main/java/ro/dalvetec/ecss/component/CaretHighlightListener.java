package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.exml.editor.outline.DocumentSettings;

/**
 * Listens both to the caret moves and to the changes of the persistent highlights, to follow the
 * highlight at the caret. Each method does nothing here; subclasses override those they need.
 */
public class CaretHighlightListener implements AuthorPersistentHighlightsListener {
  /** The settings of the edited document. */
  private DocumentSettings documentSettings;

  /**
   * Constructor.
   *
   * @param documentSettings The settings of the edited document.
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
   * @return The settings of the edited document.
   */
  public DocumentSettings getDocumentSettings() {
    return documentSettings;
  }

  /**
   * The caret moved; called once after a series of moves.
   *
   * @param caretEvent The caret event.
   */
  public void caretMovedCoalesced(AuthorCaretEvent caretEvent) {
  }

  /**
   * @see AuthorPersistentHighlightsListener#highlightAdded(AuthorPersistentHighlight)
   */
  @Override
  public void highlightAdded(AuthorPersistentHighlight highlight) {
  }

  /**
   * @see AuthorPersistentHighlightsListener#highlightRemoved(AuthorPersistentHighlight)
   */
  @Override
  public void highlightRemoved(AuthorPersistentHighlight highlight) {
  }

  /**
   * @see AuthorPersistentHighlightsListener#highlightUpdated(AuthorPersistentHighlight)
   */
  @Override
  public void highlightUpdated(AuthorPersistentHighlight highlight) {
  }

  /**
   * @see AuthorPersistentHighlightsListener#highlightsChanged()
   */
  @Override
  public void highlightsChanged() {
  }
}

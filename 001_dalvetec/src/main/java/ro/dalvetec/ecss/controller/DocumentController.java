package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The controller of a document model that the reference expansion and the selection copy work
 * through: the document controller, made from a message reporter.
 */
public class DocumentController extends AuthorDocumentControllerImpl {

  /**
   * Constructor.
   *
   * @param messageReporter Reports the problems; a {@link UrlProvider} also resolves the URLs.
   * @param undoLimit How many edits can be undone.
   * @param unusedArg3 Not used (the reference expansion passes <code>null</code>).
   * @param unusedArg4 Not used (the reference expansion passes <code>null</code>).
   * @param unusedArg5 Not used (the reference expansion passes <code>null</code>).
   * @param unusedArg6 Not used (the reference expansion passes <code>null</code>).
   * @param ready <code>true</code> when the controller serves an editor that is ready.
   * @param unusedArg8 Not used (the reference expansion passes <code>null</code>).
   * @param unusedArg9 Not used (the reference expansion passes <code>null</code>).
   */
  public DocumentController(MessageReporter messageReporter, int undoLimit, Object unusedArg3,
      Object unusedArg4, Object unusedArg5, Object unusedArg6, boolean ready, Object unusedArg8,
      Object unusedArg9) {
    super(messageReporter instanceof UrlProvider ? (UrlProvider) messageReporter : null, undoLimit, ready);
  }

  /**
   * Makes a document the one the controller works on.
   *
   * @param document The document.
   * @param keepHistory <code>true</code> to keep the edit history.
   */
  public void loadDocument(AuthorDocumentImpl document, boolean keepHistory) {
    setDocument(document, keepHistory);
  }
}

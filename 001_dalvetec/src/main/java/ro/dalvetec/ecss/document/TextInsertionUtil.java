package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * Inserts text in a document outside its editor, as when its deleted content is restored.
 */
public class TextInsertionUtil {
  /**
   * Inserts text in a document, with change tracking off, so the insertion is recorded as no
   * change.
   *
   * @param document The document.
   * @param text The text.
   * @param offset Where it goes.
   * @param canEditReadOnlyContext <code>true</code> to insert it in read-only parts of the document
   * too.
   */
  public static void insertText(AuthorDocumentImpl document, String text, int offset,
      boolean canEditReadOnlyContext) {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 0, false);
    controller.trackChanges = false;
    controller.setCanEditReadOnlyContext(canEditReadOnlyContext);
    controller.setDocument(document);
    controller.insertText(offset, text);
  }
}

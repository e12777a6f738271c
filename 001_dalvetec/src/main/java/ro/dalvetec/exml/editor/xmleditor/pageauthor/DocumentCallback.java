/*
 * Lets a caller receive an initialized document controller and later be told that processing has
 * finished. begin and end are default aliases that forward to onDocument and onDone, so an
 * implementation only needs to supply those two.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

/**
 * Callback interface invoked when an AuthorDocumentController  
 * has been initialized.
 * */
public interface DocumentCallback {
  /**
   * The controller has been initialized.
   * @param documentController The document controller.
   * 
   */
  void onDocument(AuthorDocumentController documentController);

  /**
   * Processing has finished.
   */
  void onDone();

  /**
   * Starts a guarded edit of a document: the same as {@link #onDocument}.
   *
   * @param documentController The document controller.
   */
  default void begin(AuthorDocumentController documentController) {
    onDocument(documentController);
  }

  /**
   * Ends a guarded edit: the same as {@link #onDone()}.
   */
  default void end() {
    onDone();
  }
}

package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import ro.dalvetec.exml.editor.ModifiableDocument;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.EditRunner;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.UIRunner;

/**
 * The unsaved content reference manager of an editor: it saves the edits made in the referenced
 * documents when the document is saved ({@link UnsavedReferenceSaver}).
 */
public interface UnsavedContentReferenceManager {

  /**
   * The document was saved: its references hold no unsaved edits any more.
   */
  void markDocumentAsSaved();

  /**
   * Save all documents with unsaved links.
   *
   * @param modifiableDocument The modifiable document whose save status is set, may be null.
   * @param uiRunner Runs the refresh of the references.
   */
  void saveReferences(ModifiableDocument modifiableDocument, UIRunner uiRunner);

  /**
   * The document was saved: saves the documents its references edited
   * ({@link #saveReferences}).
   *
   * @param modifiableDocument The modifiable document whose save status is set, may be null.
   * @param editRunner Runs the refresh of the references as an edit of the document.
   */
  default void updateReferences(ModifiableDocument modifiableDocument, EditRunner editRunner) {
    saveReferences(modifiableDocument, editRunner);
  }
}

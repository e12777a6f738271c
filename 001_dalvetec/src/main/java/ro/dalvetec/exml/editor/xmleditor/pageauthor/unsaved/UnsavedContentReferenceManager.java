package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import ro.dalvetec.exml.editor.ModifiedStatusHolder;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.EditRunner;

/**
 * The unsaved content reference manager.
 */
public interface UnsavedContentReferenceManager {

  /**
   * Called when the mark document as saved.
   */
  void markDocumentAsSaved();

  /**
   * Updates the references.
   */
  void updateReferences(ModifiedStatusHolder modifiedStatusHolder, EditRunner editRunner);
}

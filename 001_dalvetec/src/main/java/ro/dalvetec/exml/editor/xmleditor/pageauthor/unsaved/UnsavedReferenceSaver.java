package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import ro.dalvetec.ecss.extensions.api.access.UnsavedContentReferenceManager;
import ro.dalvetec.exml.editor.ModifiableDocument;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.UIRunner;

/**
 * Processes the batch save of unsaved edits in referenced documents.
 */
public interface UnsavedReferenceSaver extends UnsavedContentReferenceManager,
    ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedContentReferenceManager {

  /**
   * Save all documents with unsaved links.
   * @param modifiableDocument The modifiable document whose save status is set, may be null.
   * @param uiRunner Backing from UI.
   */
  void saveReferences(ModifiableDocument modifiableDocument, UIRunner uiRunner);
}

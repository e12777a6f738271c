package ro.dalvetec.ecss.extensions.api.webapp.access;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorPseudoClassController;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Preload processor. Allows a plugin to get notified when a document has just been loaded.
 */
@API(type= APIType.INTERNAL, src= SourceType.PRIVATE)
public interface WebappPreloadProcessor {
  /**
   * Called on <code>DocumentType#DOCUMENT_ABOUT_TO_BE_LOADED</code> event type Document type callback.
   * 
   * @param document the author document that is about to be loaded
   * @param editorAccess the editor access
   * @param pseudoClassController the pseudo class controller allows for adding pseudo classes
   */
  public void documentAboutToBeLoaded(
      AuthorDocument document,
      EditingSessionContext editorAccess, 
      AuthorPseudoClassController pseudoClassController);
}

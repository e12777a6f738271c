package ro.dalvetec.ecss.extensions.api.webapp.access;

import java.net.URL;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;

/**
 * Used to listen for events event related to the editing session lifecycle.
 * 
 * 
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public abstract class WebappEditingSessionLifecycleListener {

  /**
   * Triggered just before the editing session is about to be started. The document has not yet been loaded in client area.
   * <p>
   * Implementers can throw {@link EditingSessionOpenVetoException} to prevent an editing session to be open. In such
   * cases the messages provided as parameter will be rendered in the client area.
   * 
   * @param sessionId Editing session ID.
   * @param docTypeId Document type Id.
   * @param editedDocumentURL URL of the edited document.
   * @param parameters (Optional) parameters send within the POST of the start editing session API. Can be <code>null</code>.
   * 
   * @throws EditingSessionOpenVetoException to prevent an editing session to be open.
   */
  public void editingSessionAboutToBeStarted(String sessionId, String docTypeId, URL editedDocumentURL, Map<String, Object> parameters) throws EditingSessionOpenVetoException {}

  /**
   * An editing session has failed to start.
   * 
   * @param sessionId Editing session ID.
   * @param docTypeId Document type Id.
   * @param editedDocumentURL URL of the edited document.
   * @param parameters (Optional) parameters send within the POST of the start editing session API. Can be <code>null</code>.
   */
  public void editingSessionFailedToStart(String sessionId, String docTypeId, URL editedDocumentURL, Map<String, Object> parameters) {}

  /**
   * Triggered just after the document has been loaded into the Client area.
   * 
   * @param sessionId Editing session ID.
   * @param documentModel Document model.
   */
  public void editingSessionStarted(String sessionId, AuthorDocumentModel documentModel) {}

  /**
   * Triggered before the editing session is closed.
   * 
   * @param sessionId Editing session ID.
   * @param documentModel Document model.
   */
  public void editingSessionClosed(String sessionId, AuthorDocumentModel documentModel) {}
  
  /**
   * Html hook triggered just before the editing session state is to be stored to session store
   * <p>Plugin that need to modify the document model before the serialization occurs should perform the changes here.</p>
   * 
   * @param sessionId Editing session ID.
   * @param documentModel Document model.
   */
  public void editingSessionAboutToBeSerialized(String sessionId, AuthorDocumentModel documentModel) {}
  
  /**
   * Triggered after a session is deserialized.
   * 
   * @param sessionId Editing session ID.
   * @param state Session state.
   */
  public void editingSessionDeserialized(String sessionId, AuthorDocumentModel state) {}
}

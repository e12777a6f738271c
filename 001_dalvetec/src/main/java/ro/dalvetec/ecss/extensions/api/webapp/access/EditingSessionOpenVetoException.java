package ro.dalvetec.ecss.extensions.api.webapp.access;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * An exception thrown by the plugin callback to prevent a editing session to be open.
 * When thrown by the {@link WebappEditingSessionLifecycleListener#editingSessionAboutToBeStarted(String, String, java.net.URL, java.util.Map)}
 * callback method the message is displayed in the client area.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public class EditingSessionOpenVetoException extends Exception {
  
  /**
   * HTML message to be displayed in the client area in case the editing session cannot be loaded.
   */
  private final String htmlMessage;
  
  /**
   * Constructor.
   * 
   * @param htmlMessage HTML content to be displayed in the client area in case the editing session cannot be opened.
   */
  public EditingSessionOpenVetoException(final String htmlMessage) {
    // Stored as given, and null is accepted. The implicit super() leaves the exception's own
    // getMessage null, so the HTML is reachable only through getHtmlMessage.
    this.htmlMessage = htmlMessage;
  }
  
  /**
   * @return The HTML content to be displayed in the client area in case the editing session cannot be opened.
   */
  public String getHtmlMessage() {
    return htmlMessage;
  }
}

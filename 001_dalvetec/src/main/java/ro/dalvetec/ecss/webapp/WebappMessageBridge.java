package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.document.WebappMessageListener;
import ro.dalvetec.ecss.editing.errors.EditException;

/**
 * Bridge between Author and webapp messaging.
 */
public class WebappMessageBridge implements WebappMessageListener {

  /**
   * A model registry that is able to receive messages.
   */
  private final ModelRegistry messageSink;
  
  /**
   * Constructor.
   * 
   * @param modelRegistry Model registry.
   */
  public WebappMessageBridge(ModelRegistry modelRegistry) {
    this.messageSink = modelRegistry;
  }
  
  /**
   * @see ro.dalvetec.ecss.document.WebappMessageListener#handleMessage(ro.dalvetec.ecss.editing.errors.EditException)
   */
  @Override
  public void handleMessage(EditException editException) {
    // Every edit exception becomes exactly one webapp message queued on the registry; nothing is
    // thrown back to the caller.
    WebappMessage webappMessage = new WebappMessage(
        1, 
        editException.getMessage(), 
        editException.getDetails(), true);
    messageSink.addMessage(webappMessage);
  }

}

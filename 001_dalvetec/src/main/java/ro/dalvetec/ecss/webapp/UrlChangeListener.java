package ro.dalvetec.ecss.webapp;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.MessageListener;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * Hands the problems the document's URL provider reports (while the document and its style
 * sheets load) to the messages of the web editor.
 */
public class UrlChangeListener implements MessageListener {
  /** The messages of the web editor. */
  private final ModelRegistry modelRegistry;

  /**
   * Constructor.
   *
   * @param modelRegistry The messages of the web editor.
   */
  public UrlChangeListener(ModelRegistry modelRegistry) {
    this.modelRegistry = modelRegistry;
  }

  /**
   * Adds the problem as a message: errors and fatal errors as errors, warnings as warnings, the
   * rest as information.
   *
   * @see ro.dalvetec.ecss.MessageListener#messageReported(int, DocumentPositionedInfo)
   */
  @Override
  public void messageReported(int value, DocumentPositionedInfo documentPositionedInfo) {
    int severity = documentPositionedInfo.getSeverity();
    int type = severity >= DocumentPositionedInfo.SEVERITY_ERROR ? WebappMessage.MESSAGE_TYPE_ERROR
        : severity == DocumentPositionedInfo.SEVERITY_WARN ? WebappMessage.MESSAGE_TYPE_WARN
        : WebappMessage.MESSAGE_TYPE_INFO;
    modelRegistry.addMessage(
        new WebappMessage(type, null, UrlProvider.formatMessage(documentPositionedInfo), false));
  }
}

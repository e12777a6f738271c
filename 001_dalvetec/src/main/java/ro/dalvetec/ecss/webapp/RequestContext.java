package ro.dalvetec.ecss.webapp;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * The request context.
 */
public class RequestContext {
  /**
   * Take messages.
   */
  public static List<WebappMessage> takeMessages() {
    return null;
  }
}

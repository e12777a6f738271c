package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * Sends messages to the user of the current request: they reach the browser with the answer,
 * through the document's model registry.
 */
public class UserNotifications {
  /** The only instance. */
  private static final UserNotifications INSTANCE = new UserNotifications();

  /**
   * @return The only instance.
   */
  public static UserNotifications getInstance() {
    return INSTANCE;
  }

  /**
   * Queues a message for the user of the current request.
   *
   * @param message The message.
   */
  public void addMessage(WebappMessage message) {
    if (message != null) {
      RequestContext.addMessage(message);
    }
  }
}

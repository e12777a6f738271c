package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * The user action required exception.
 */
public class UserActionRequiredException extends Exception {
  /**
   * Constructor.
   */
  public UserActionRequiredException(String message) {
    super(message);
  }

  /**
   * Gets the user message.
   */
  public WebappMessage getUserMessage(URL uRL) {
    return null;
  }
}

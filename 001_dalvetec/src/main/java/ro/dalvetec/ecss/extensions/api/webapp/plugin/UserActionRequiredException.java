package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.io.IOException;
import java.net.URL;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * Thrown while reading or writing a resource when the user must act first (for instance log in),
 * so the request cannot go on by itself.
 */
public class UserActionRequiredException extends IOException {
  /**
   * Constructor.
   *
   * @param message What the user must do.
   */
  public UserActionRequiredException(String message) {
    super(message);
  }

  /**
   * The message shown to the user.
   *
   * @param url The resource that needs the action, may be <code>null</code>.
   * @return An error message titled with the resource, telling what the user must do.
   */
  public WebappMessage getUserMessage(URL url) {
    return new WebappMessage(WebappMessage.MESSAGE_TYPE_ERROR,
        url != null ? url.toExternalForm() : null, getMessage(), true);
  }
}

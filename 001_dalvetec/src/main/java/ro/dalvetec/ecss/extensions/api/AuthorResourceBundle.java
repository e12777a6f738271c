package ro.dalvetec.ecss.extensions.api;

/**
 * The author resource bundle.
 */
public interface AuthorResourceBundle {
  /**
   * Compose message.
   */
  String composeMessage(String text);

  /**
   * Gets the message.
   */
  String getMessage(String text);
}

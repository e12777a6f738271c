package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The view message.
 */
public interface ViewMessage {
  /**
   * Get type.
   * @return The type.
   */
  int getType();

  /**
   * Get message.
   * @return The message.
   */
  String getMessage();
}

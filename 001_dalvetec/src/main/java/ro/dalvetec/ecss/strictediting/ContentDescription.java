package ro.dalvetec.ecss.strictediting;

/**
 * The content description.
 */
public interface ContentDescription {
  /**
   * Gets the content description items.
   */
  Object getContentDescriptionItems();

  /**
   * Gets the system id.
   */
  String getSystemID();

  /**
   * Tells if inline content.
   */
  boolean isInlineContent();
}

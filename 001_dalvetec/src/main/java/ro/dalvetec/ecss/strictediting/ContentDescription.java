package ro.dalvetec.ecss.strictediting;

/**
 * The content description.
 */
public interface ContentDescription {
  /**
   * Gets the system id.
   */
  String getSystemID();
}

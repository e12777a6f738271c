package ro.dalvetec.ecss.extensions.api;

/**
 * The extension.
 */
public interface Extension {
  /**
   * Gets the description.
   */
  String getDescription();
}

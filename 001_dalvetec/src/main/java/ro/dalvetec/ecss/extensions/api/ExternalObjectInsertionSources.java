package ro.dalvetec.ecss.extensions.api;

/**
 * The external object insertion sources.
 */
public interface ExternalObjectInsertionSources {
  /**
   * Gets the description.
   */
  String getDescription();
}

package ro.dalvetec.annotations.api;

/**
 * Whether the source of an API type is published.
 */
public enum SourceType {
  /**
   * The source is not published.
   */
  PRIVATE,
  /**
   * The source is published.
   */
  PUBLIC
}

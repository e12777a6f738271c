package ro.dalvetec.ecss.model;

/**
 * The model change.
 */
public interface ModelChange {
  /**
   * The kind values.
   */
  public enum Kind {
    /** Unknown. */
    UNKNOWN
  }
}

package ro.dalvetec.ecss.document;

/**
 * The author edit.
 */
public interface AuthorEdit {
  /**
   * Gets the changed nodes.
   */
  Object getChangedNodes();

  /**
   * Tells if node edit.
   */
  boolean isNodeEdit();

  /**
   * Tells if read only.
   */
  boolean isReadOnly();

  /**
   * The style info values.
   */
  public enum StyleInfo {
    /** Unknown. */
    UNKNOWN
  }
}

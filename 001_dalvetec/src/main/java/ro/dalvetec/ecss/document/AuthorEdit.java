package ro.dalvetec.ecss.document;

/**
 * The author edit.
 */
public interface AuthorEdit {
  /** The style info. */
  Object StyleInfo = null;

  /**
   * Gets the changed nodes.
   */
  var getChangedNodes();

  /**
   * Tells if node edit.
   */
  boolean isNodeEdit();

  /**
   * Tells if read only.
   */
  boolean isReadOnly();
}

package ro.dalvetec.ecss.document;

/**
 * The document edit.
 */
public interface DocumentEdit {
  /**
   * Gets the document.
   */
  Object getDocument();

  /**
   * Tells if visibility ignored.
   */
  boolean isVisibilityIgnored();
}

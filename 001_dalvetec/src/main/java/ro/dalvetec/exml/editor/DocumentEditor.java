package ro.dalvetec.exml.editor;

/**
 * The document editor.
 */
public interface DocumentEditor {

  /**
   * Sets the modified status.
   */
  void setModifiedStatus(int value);
}

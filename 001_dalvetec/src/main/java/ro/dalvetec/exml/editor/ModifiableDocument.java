package ro.dalvetec.exml.editor;

/**
 * The modifiable document.
 */
public interface ModifiableDocument {

  /**
   * Returns the modified status.
   */
  int getModifiedStatus();

  /**
   * Sets the modified status.
   */
  void setModifiedStatus(int modifiedStatus);
}

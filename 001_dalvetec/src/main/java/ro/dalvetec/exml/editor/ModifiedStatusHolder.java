package ro.dalvetec.exml.editor;

/**
 * Holds the modified status of a document while edits run on it.
 */
public class ModifiedStatusHolder implements ModifiableDocument {

  /**
   * The modified status: 0 when the document is unmodified.
   */
  private int modifiedStatus;

  /**
   * Sets the modified status.
   *
   * @param modifiedStatus The status: 0 for unmodified.
   */
  @Override
  public void setModifiedStatus(int modifiedStatus) {
    this.modifiedStatus = modifiedStatus;
  }

  /**
   * Returns the modified status.
   *
   * @return The status: 0 for unmodified.
   */
  @Override
  public int getModifiedStatus() {
    return modifiedStatus;
  }

  /**
   * Runs an edit of the document.
   *
   * @param task The edit.
   */
  public void runEdit(Runnable task) {
    task.run();
  }
}

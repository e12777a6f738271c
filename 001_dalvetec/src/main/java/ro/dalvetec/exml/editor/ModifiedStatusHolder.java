package ro.dalvetec.exml.editor;

/**
 * The modified status holder.
 */
public class ModifiedStatusHolder {

  /**
   * Sets the modified status.
   */
  public void setModifiedStatus(int modifiedStatus) {
  }

  /**
   * Returns the modified status.
   */
  public int getModifiedStatus() {
    return 0;
  }

  /**
   * Runs the edit.
   */
  public void runEdit(Runnable task) {
  }
}

package ro.dalvetec.exml.editor.autorecovery;

/**
 * Wraps the save-relevant information for an editor.
 * 
 */
class SaveRetryState {
  /**
   * True if saving is enabled.
   */
  private boolean saveEnabled = true;
  
  /**
   * Number of save retries since the last successful save.
   */
  private int retryCount = 0;

  /**
   * @return the saveEnabled
   */
  public synchronized boolean isSaveEnabled() {
    // Synchronized because editor modifications clear the flag while a save in progress reads it.
    return saveEnabled;
  }

  /**
   * @param saveEnabled the saveEnabled to set
   */
  public synchronized void setSaveEnabled(boolean saveEnabled) {
    this.saveEnabled = saveEnabled;
  }

  /**
   * @return the retryCount
   */
  public int getRetryCount() {
    return retryCount;
  }

  /**
   * @param retryCount the retryCount to set
   */
  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
  
}

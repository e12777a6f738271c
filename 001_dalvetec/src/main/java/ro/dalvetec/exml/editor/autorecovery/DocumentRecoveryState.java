package ro.dalvetec.exml.editor.autorecovery;

import java.io.File;

import ro.dalvetec.ui.application.SaveTask;

/**
 * RecoveryState objects associated with each tracked document
 */
class DocumentRecoveryState{
  /**
   * The saving task for the document.
   */
  private SaveTask saveTask;
  
  /**
   * The associated recovery file, if exists.
   */
  private File recoveryFile;
  
  /**
   * True if regular save is needed.
   */
  private boolean needsSave = true;
  
  /**
   * "Keep recovery" flag.
   */
  private boolean keepRecovery = false;

  /**
   * Used by setKeepRecovery for a host that has no save task.
   */
  public DocumentRecoveryState(){}

  /**
   * @param saveTask the saving task for the document
   */
  public DocumentRecoveryState(SaveTask saveTask) {
    this.saveTask = saveTask;
  }

  /**
   * @return the saveTask
   */
  public SaveTask getSaveTask() {
    return saveTask;
  }

  /**
   * @return the recoveryFile
   */
  public File getRecoveryFile() {
    return recoveryFile;
  }

  /**
   * @return the needsSave
   */
  public boolean isNeedsSave() {
    return needsSave;
  }

  /**
   * @param needsSave the needsSave to set
   */
  public void setNeedsSave(boolean needsSave) {
    // The default is true, so the first timer run saves a modified document without waiting for a
    // change notification.
    this.needsSave = needsSave;
  }

  
  /**
   * Sets the  recovery file.
   * @param recoveryFile the recoveryFile to set
   */
  public void setRecoveryFile(File recoveryFile) {
    this.recoveryFile = recoveryFile;
  }

  /**
   * @param saveTask the saveTask to set
   */
  public void setSaveTask(SaveTask saveTask) {
    this.saveTask = saveTask;
  }

  /**
   * @return the isKeepRecovery
   */
  public boolean isKeepRecovery() {
    return keepRecovery;
  }

  /**
   * @param keepRecovery the keepRecovery to set
   */
  public void setKeepRecovery(boolean keepRecovery) {
    this.keepRecovery = keepRecovery;
  }

  
}

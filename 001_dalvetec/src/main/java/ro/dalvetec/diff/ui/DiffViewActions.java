package ro.dalvetec.diff.ui;

/**
 * Get info about the different actions and the state of the compare component.
 */
public interface DiffViewActions {
	
  /**
   * Check if a change is done.
   * 
   * @return true if the document has changed.
   */
  public boolean isModified();

  /**
   * Check if the editor is in a valid state.
   * 
   * @return true if the document is valid.
   */
  public boolean isValid();

  /**
   * Apply changes to the file.
   */
  public void applyChanges();

  /**
   * Cancel changes to the file.
   */
  public void cancelChanges();

}

package ro.dalvetec.ecss.conditions;

/**
 * Client callbacks to be executed by the conditions editor
 *
 */
public interface ConditionsEditorCallbacks {
  /**
   * Called by the editor to enable/disable edit mode
   * 
   * @param editable <code>true</code> - set edit mode ON
   */
  public void setEditable(boolean editable);

  /**
   * Listener used to detect document closing.
   */
  public void onClose();

  /**
   * The action that must be performed when reset button is pressed.
   */
  public void onReset();

  /**
   * Called when cancel button
   */
  public void onCancel();

  /**
   * Called when Apply is pressed
   */
  public void onApply();
}

package ro.dalvetec.exml.editor;

/**
 * The editor tree state.
 */
public interface EditorTreeState {

  /**
   * Sets the selection available.
   */
  void setSelectionAvailable(boolean flag);
}

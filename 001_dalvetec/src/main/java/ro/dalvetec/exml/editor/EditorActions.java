package ro.dalvetec.exml.editor;

/**
 * The editor actions.
 */
public class EditorActions {

  /**
   * Returns the action id.
   */
  public String getActionID(Object action) {
    return null;
  }

  /**
   * Invokes the action.
   */
  public void invokeAction(Object action) {
  }
}

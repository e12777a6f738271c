package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.page.author.actions.ActionPerformedListener;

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

  /**
   * Adds an action performed listener.
   */
  public void addActionPerformedListener(Object action, ActionPerformedListener listener) {
  }

  /**
   * Removes an action performed listener.
   */
  public void removeActionPerformedListener(Object action, ActionPerformedListener listener) {
  }
}

package ro.dalvetec.exml.editor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Runs the actions handed to it.
 */
public class ActionsInvoker {

  /**
   * Runs an action, if it is an enabled Swing action.
   *
   * @param action The action.
   */
  public void invokeAction(Object action) {
    if (action instanceof Action && ((Action) action).isEnabled()) {
      Object name = ((Action) action).getValue(Action.NAME);
      ((Action) action).actionPerformed(
          new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name != null ? name.toString() : ""));
    }
  }
}

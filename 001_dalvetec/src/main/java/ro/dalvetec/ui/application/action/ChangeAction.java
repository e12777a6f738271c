package ro.dalvetec.ui.application.action;

import javax.swing.Action;

/**
 * An action that moves to a change (the next or the previous one).
 */
public interface ChangeAction extends Action {

  /**
   * @param name The new name of the action.
   */
  default void setName(String name) {
    putValue(NAME, name);
  }
}

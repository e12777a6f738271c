package ro.dalvetec.ui;

import javax.swing.Action;

/**
 * Gives the identifier of an action (see {@link ActionIdResolver}).
 */
public class ActionUtil {

  /**
   * Private constructor, static access only.
   */
  private ActionUtil() {
  }

  /**
   * @param action The action.
   * @return The identifier of the action.
   */
  public static String getActionKey(Action action) {
    return ActionIdResolver.getActionId(action);
  }
}

package ro.dalvetec.ui;

import javax.swing.Action;

/**
 * Gives the identifier of an action (see {@link ActionIdResolver}).
 */
public class ActionIdUtil {

  /**
   * Private constructor, static access only.
   */
  private ActionIdUtil() {
  }

  /**
   * @param action The action.
   * @return The identifier of the action.
   */
  public static String getActionID(Action action) {
    return ActionIdResolver.getActionId(action);
  }
}

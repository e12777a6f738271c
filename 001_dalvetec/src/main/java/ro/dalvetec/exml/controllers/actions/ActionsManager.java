package ro.dalvetec.exml.controllers.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.ui.application.action.ToolAction;

/**
 * Keeps the tool actions that the menus register, in the order they came.
 */
public class ActionsManager {
  /** The registered actions. */
  private static final List<ToolAction> ACTIONS = new CopyOnWriteArrayList<>();

  /** No instances. */
  private ActionsManager() {
  }

  /**
   * @param action An action to register; registered once.
   */
  public static void registerAction(ToolAction action) {
    if (action != null && !ACTIONS.contains(action)) {
      ACTIONS.add(action);
    }
  }

  /**
   * @return The registered actions, in the order they came.
   */
  public static List<ToolAction> getActions() {
    return ACTIONS;
  }
}

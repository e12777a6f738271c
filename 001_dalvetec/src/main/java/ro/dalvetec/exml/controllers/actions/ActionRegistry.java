package ro.dalvetec.exml.controllers.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.ui.application.action.AppAction;

/**
 * Keeps the application actions that the controllers register, in the order they came.
 */
public class ActionRegistry {
  /** The registered actions. */
  private static final List<AppAction> ACTIONS = new CopyOnWriteArrayList<>();

  /** No instances. */
  private ActionRegistry() {
  }

  /**
   * @param action An action to register; registered once.
   */
  public static void register(AppAction action) {
    if (action != null && !ACTIONS.contains(action)) {
      ACTIONS.add(action);
    }
  }

  /**
   * @return The registered actions, in the order they came.
   */
  public static List<AppAction> getActions() {
    return ACTIONS;
  }
}

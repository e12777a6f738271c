package ro.dalvetec.exml.controllers.actions;

import ro.dalvetec.ui.application.action.AppAction;

/**
 * The action registry.
 */
public class ActionRegistry {
  /**
   * Register.
   * @param searchAction The search action.
   */
  public static void register(AppAction searchAction) {
    // W6 TODO
  }
}

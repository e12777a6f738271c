package ro.dalvetec.exml.controllers.help;

import ro.dalvetec.ui.application.action.UIAction;

/**
 * The context help.
 */
public class ContextHelp {
  /**
   * Register.
   * @param newAction The new action.
   */
  public static void register(UIAction newAction) {
    // W6 TODO
  }
}

package ro.dalvetec.exml.controllers.actions;

import ro.dalvetec.ui.application.action.ToolAction;

/**
 * The actions manager.
 */
public class ActionsManager {
  /**
   * Register action.
   * @param batchConverterAction The batch converter action.
   */
  public static void registerAction(ToolAction batchConverterAction) {
    // W6 TODO
  }
}

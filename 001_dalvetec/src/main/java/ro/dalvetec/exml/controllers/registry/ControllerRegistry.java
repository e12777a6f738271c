package ro.dalvetec.exml.controllers.registry;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The controller registry.
 */
public class ControllerRegistry {
  /**
   * Find.
   * @param text The text.
   * @param text2 The text2.
   * @return The find.
   */
  public static Object find(String text, String text2) {
    // W6 TODO
    return null;
  }

  /**
   * Clear.
   */
  public static void clear() {
    // W6 TODO
  }
  /**
   * Add action.
   * @param action The action.
   */
  public static void addAction(ToolbarAction action) {
    // W6 TODO
  }
}

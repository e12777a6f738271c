package ro.dalvetec.exml.controllers.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The actions the controllers register, by category and name, so that a toolbar configured by
 * name can find them.
 */
public class ControllerRegistry {
  /** The actions, by "category/name". */
  private static final Map<String, Object> ACTIONS = new ConcurrentHashMap<>();

  /** No instances. */
  private ControllerRegistry() {
  }

  /**
   * @param category The category of an action.
   * @param name The name of the action.
   * @return The action registered under them, or <code>null</code>.
   */
  public static Object find(String category, String name) {
    return ACTIONS.get(key(category, name));
  }

  /**
   * Forgets every registered action.
   */
  public static void clear() {
    ACTIONS.clear();
  }

  /**
   * Registers an action under its category and name; a later action with the same ones replaces
   * it.
   *
   * @param action The action.
   */
  public static void addAction(ToolbarAction action) {
    ACTIONS.put(key(action.getCategory(), action.getName()), action);
  }

  /**
   * @param category A category.
   * @param name A name.
   * @return The key of the action.
   */
  private static String key(String category, String name) {
    return category + "/" + name;
  }
}

package ro.dalvetec.exml.editor.json.menu;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;

import ro.dalvetec.exml.controllers.actions.ActionsManager;
import ro.dalvetec.ui.application.action.ToolAction;
import ro.dalvetec.ui.application.menu.ActionMenu;

/**
 * Adds to the JSON menus of the Tools menu the actions contributed beside the built-in ones: the
 * tool actions registered with the actions manager under the category of the menu
 * ("JSON_Tools" for the JSON Tools menu, "Generate_documentation" for the Generate Documentation
 * menu). The built-in actions are of the "Tools" category and are not added twice.
 */
public final class JsonMenuExtensions {

  /** The category of the actions contributed to the JSON Tools menu. */
  public static final String JSON_TOOLS_CATEGORY = "JSON_Tools";

  /** The category of the actions contributed to the Generate Documentation menu. */
  public static final String DOCUMENTATION_CATEGORY = "Generate_documentation";

  /**
   * No instances.
   */
  private JsonMenuExtensions() {
  }

  /**
   * @param menu The JSON Tools menu: gets the contributed JSON tools actions.
   */
  public static void addJsonToolsActions(ActionMenu menu) {
    addActions(menu, JSON_TOOLS_CATEGORY);
  }

  /**
   * @param menu The Generate Documentation menu: gets the contributed documentation actions.
   */
  public static void addDocumentationActions(ActionMenu menu) {
    addActions(menu, DOCUMENTATION_CATEGORY);
  }

  /**
   * Adds the registered tool actions of a category that the menu does not hold yet.
   */
  private static void addActions(ActionMenu menu, String category) {
    Set<Action> present = new HashSet<>();
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i) != null) {
        present.add(menu.getItem(i).getAction());
      }
    }
    for (ToolAction action : ActionsManager.getActions()) {
      if (action != null && category.equals(action.getCategory()) && present.add(action)) {
        menu.add(action);
      }
    }
  }
}

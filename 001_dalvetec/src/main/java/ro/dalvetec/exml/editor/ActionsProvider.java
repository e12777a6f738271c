package ro.dalvetec.exml.editor;

import java.awt.Component;
import javax.lang.model.element.Name;
import javax.swing.Action;
import ro.dalvetec.ui.application.action.MenuDescriptor;

/**
 * The actions provider.
 */
public interface ActionsProvider extends ToolbarItemProvider {

  /**
   * Finds the action.
   */
  Action findAction(String actionName, String extensionName);

  /**
   * Returns the menu component.
   */
  Component getMenuComponent(MenuDescriptor menu);

  /**
   * Returns the component.
   */
  Component getComponent(String type);

  /**
   * The toolbar action of a category: the action of that name tagged with the category.
   *
   * @param category The category (the tag of the action).
   * @param name The action name.
   * @return The action, <code>null</code> if none.
   */
  @Override
  default Action getAction(String category, String name) {
    return findAction(name, category);
  }
}

package ro.dalvetec.exml.editor;

import java.awt.Component;
import javax.lang.model.element.Name;
import javax.swing.Action;
import ro.dalvetec.ui.application.action.MenuDescriptor;

/**
 * The actions provider.
 */
public interface ActionsProvider {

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
}

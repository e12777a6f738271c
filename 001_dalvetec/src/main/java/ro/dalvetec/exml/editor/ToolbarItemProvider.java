package ro.dalvetec.exml.editor;

import java.awt.Component;
import javax.swing.Action;

import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Gives the items of a page toolbar: the actions by category and name, and the components shown
 * instead of plain buttons.
 */
public interface ToolbarItemProvider {

  /**
   * Returns an action.
   *
   * @param category The category of the action.
   * @param name The name of the action.
   * @return The action, or <code>null</code> if the provider has none of that name.
   */
  Action getAction(String category, String name);

  /**
   * Returns the component of a toolbar tag.
   *
   * @param tag The tag.
   * @return The component, or <code>null</code>.
   */
  Component getComponent(String tag);

  /**
   * Returns the component shown for an action instead of a plain button.
   *
   * @param action The action.
   * @return The component, or <code>null</code> to show the action as a button.
   */
  default Component getComponent(NamedAction action) {
    return null;
  }
}

package ro.dalvetec.exml.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.exml.controllers.actions.ActionRegistry;
import ro.dalvetec.ui.application.action.AppAction;

/**
 * The application's menu actions of the Edit, Find and Document categories (those registered in
 * the {@link ActionRegistry}), to install on the components of a window of its own (a dialog
 * that hosts editors) so that their shortcuts work there too.
 */
public class ActionsController {

  /**
   * The actions of one category.
   */
  public static class ActionGroup {
    /** The category. */
    private final String category;

    /**
     * @param category The category.
     */
    ActionGroup(String category) {
      this.category = category;
    }

    /**
     * @return The registered actions of the category.
     */
    public List<AppAction> getActions() {
      List<AppAction> actions = new ArrayList<>();
      for (AppAction action : ActionRegistry.getActions()) {
        if (action != null && category.equals(action.getCategory())) {
          actions.add(action);
        }
      }
      return actions;
    }

    /**
     * Binds the shortcut of each action of the category on a component.
     *
     * @param component The component.
     * @param condition The condition of the input map (a <code>JComponent.WHEN_*</code>).
     */
    public void registerOn(JComponent component, int condition) {
      for (AppAction action : getActions()) {
        action.registerWith(component, condition);
      }
    }
  }

  /**
   * Constructor.
   * @param object The window the actions are installed in, <code>null</code> for a dialog of its
   *     own (the actions are the application's either way).
   */
  public ActionsController(Object object) {
    // The actions are the application's: nothing of the window is kept.
  }

  /**
   * @return The Edit actions.
   */
  public ActionGroup getEditActions() {
    return new ActionGroup("Edit");
  }

  /**
   * @return The Find actions.
   */
  public ActionGroup getFindActions() {
    return new ActionGroup("Find");
  }

  /**
   * @return The Document actions.
   */
  public ActionGroup getDocumentActions() {
    return new ActionGroup("Document");
  }
}

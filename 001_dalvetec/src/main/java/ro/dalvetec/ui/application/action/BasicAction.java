package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * An action known by a key, with a shown name and icons; subclasses do the work in
 * {@link #performAction(java.awt.event.ActionEvent)}.
 */
public abstract class BasicAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param key The key of the action.
   * @param name The name shown, <code>null</code> for the translation of the key.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public BasicAction(String key, String name, Icon largeIcon, Icon smallIcon, String category) {
    super(key, name != null ? name : translate(translator, key), largeIcon, smallIcon, category, true);
  }

  /**
   * Does the work of the action, when set.
   */
  private ActionListener actionHandler;

  /**
   * Sets what does the work of the action.
   *
   * @param actionHandler Called when the action runs.
   */
  protected void setActionHandler(ActionListener actionHandler) {
    this.actionHandler = actionHandler;
  }

  /**
   * Hands the event to the action handler, if one is set.
   *
   * @param e The event.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    if (actionHandler != null) {
      actionHandler.actionPerformed(e);
    }
  }
}

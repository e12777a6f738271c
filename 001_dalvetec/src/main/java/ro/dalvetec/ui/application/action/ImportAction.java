package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

/**
 * An action shown by its name (already translated) and icon, like the import actions of the maps
 * manager; subclasses do the work in {@link #performAction(java.awt.event.ActionEvent)}. The
 * named actions are of this kind.
 */
public abstract class ImportAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param name The name shown, also the key of the action.
   * @param icon The icon, or <code>null</code>.
   * @param tooltip The tool tip, or <code>null</code>.
   */
  public ImportAction(String name, Icon icon, String tooltip) {
    super(name, name, null, icon, null, true);
    setTooltipText(tooltip);
  }

  /**
   * Constructor.
   *
   * @param actionId The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  protected ImportAction(String actionId, String name, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled) {
    super(actionId, name, largeIcon, smallIcon, category, enabled);
  }
}

package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

/**
 * An action shown by its icon, with its name as tool tip; subclasses do the work in
 * <code>actionPerformed</code>.
 */
public abstract class IconAction extends BaseAction {

  /**
   * Constructor.
   *
   * @param name The name of the action, its tool tip.
   * @param icon The icon.
   */
  public IconAction(String name, Icon icon) {
    super(name, icon);
    setTooltipText(name);
  }
}

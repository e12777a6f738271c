package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

/**
 * An action of an editor or view, named and with an icon.
 */
public abstract class EditorAction extends BaseAction {

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public EditorAction(String name) {
    super(name);
  }

  /**
   * Constructor.
   *
   * @param name The name shown, or <code>null</code>.
   * @param icon The icon, or <code>null</code>.
   */
  public EditorAction(String name, Icon icon) {
    super(name, icon);
  }
}

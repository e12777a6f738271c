package ro.dalvetec.ui.application.action;

import javax.swing.AbstractAction;

/**
 * A menu item's action with the name given; subclasses do the work.
 */
public abstract class BasicMenuAction extends AbstractAction {

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  protected BasicMenuAction(String name) {
    super(name);
  }
}

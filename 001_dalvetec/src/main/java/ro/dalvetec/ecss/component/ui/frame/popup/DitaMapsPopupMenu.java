package ro.dalvetec.ecss.component.ui.frame.popup;

import ro.dalvetec.ui.application.ContextMenu;

/**
 * The dita maps popup menu.
 */
public class DitaMapsPopupMenu extends ContextMenu {
  /**
   * Constructor.
   */
  public DitaMapsPopupMenu(String[] strings) {
    super(strings);
  }
}

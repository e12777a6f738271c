package ro.dalvetec.ui.application;

/**
 * A contextual menu of actions (see {@link PopupMenu}).
 */
public class ActionPopupMenu extends PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ActionPopupMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}

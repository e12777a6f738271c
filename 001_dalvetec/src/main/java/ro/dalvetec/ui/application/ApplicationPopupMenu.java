package ro.dalvetec.ui.application;

/**
 * The contextual menu of the application windows (see {@link PopupMenu}).
 */
public class ApplicationPopupMenu extends PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ApplicationPopupMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}

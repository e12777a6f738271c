package ro.dalvetec.ui;

/**
 * The menu of the settings of a view (see {@link ro.dalvetec.ui.application.PopupMenu}).
 */
public class ViewMenu extends ro.dalvetec.ui.application.PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ViewMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}

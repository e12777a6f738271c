package ro.dalvetec.ui.application.menu;

/**
 * A sub menu (see {@link ActionMenu}).
 */
public class SubMenu extends ActionMenu {

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public SubMenu(String name, String[] menuTagPath) {
    super(name, menuTagPath);
  }

}

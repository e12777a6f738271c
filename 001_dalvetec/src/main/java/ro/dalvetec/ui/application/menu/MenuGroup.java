package ro.dalvetec.ui.application.menu;

/**
 * A group of choices shown as a sub menu (see {@link ActionMenu}).
 */
public class MenuGroup extends ActionMenu {

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public MenuGroup(String name, String[] menuTagPath) {
    super(name, menuTagPath);
  }

}

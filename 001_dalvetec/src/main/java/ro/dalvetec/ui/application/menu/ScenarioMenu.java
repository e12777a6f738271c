package ro.dalvetec.ui.application.menu;

/**
 * The menu of the scenarios of a tool bar (see {@link ActionMenu}).
 */
public class ScenarioMenu extends ActionMenu {

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ScenarioMenu(String name, String[] menuTagPath) {
    super(name, menuTagPath);
  }

}

package ro.dalvetec.exml.workspace.impl.contributors;

import java.util.List;

import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.impl2.MenusAndToolbarsRegistry;

/**
 * Gives the menu and toolbar contributor customizers that plugins added to the workspace.
 */
public class ContributorRegistry {
  /** The shared instance. */
  private static ContributorRegistry instance;

  /**
   * @return The shared instance.
   */
  public static synchronized ContributorRegistry getInstance() {
    if (instance == null) {
      instance = new ContributorRegistry();
    }
    return instance;
  }

  /**
   * @return The customizers the plugins added, in the order they were added.
   */
  public List<MenusAndToolbarsContributorCustomizer> getCustomizers() {
    return MenusAndToolbarsRegistry.getInstance().getCustomizers();
  }
}

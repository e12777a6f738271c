package ro.dalvetec.exml.workspace.impl2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;

/**
 * Keeps the customizers that plugins add to contribute to the menus and toolbars.
 */
public class MenusAndToolbarsRegistry {
  /** The shared instance. */
  private static MenusAndToolbarsRegistry instance;
  /** The customizers, in the order they were added. */
  private final List<MenusAndToolbarsContributorCustomizer> customizers = new CopyOnWriteArrayList<>();

  /**
   * @return The shared instance.
   */
  public static synchronized MenusAndToolbarsRegistry getInstance() {
    if (instance == null) {
      instance = new MenusAndToolbarsRegistry();
    }
    return instance;
  }

  /**
   * @param customizer A customizer to add; added once.
   */
  public void addCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    if (customizer != null && !customizers.contains(customizer)) {
      customizers.add(customizer);
    }
  }

  /**
   * @param customizer A customizer to remove.
   */
  public void removeCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    customizers.remove(customizer);
  }

  /**
   * @return The customizers, in the order they were added.
   */
  public List<MenusAndToolbarsContributorCustomizer> getCustomizers() {
    return customizers;
  }
}

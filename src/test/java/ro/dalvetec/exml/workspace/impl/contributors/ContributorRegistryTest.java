package ro.dalvetec.exml.workspace.impl.contributors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.impl2.MenusAndToolbarsRegistry;

/**
 * The menu and toolbar customizers that plugins add to the workspace reach the views that ask
 * the contributor registry for them.
 */
public class ContributorRegistryTest {

  /**
   * A customizer added once is given once, until removed.
   */
  @Test
  public void addedCustomizersAreGiven() {
    MenusAndToolbarsContributorCustomizer customizer = new MenusAndToolbarsContributorCustomizer() { };
    MenusAndToolbarsRegistry.getInstance().addCustomizer(customizer);
    MenusAndToolbarsRegistry.getInstance().addCustomizer(customizer);
    try {
      assertEquals(1, ContributorRegistry.getInstance().getCustomizers().stream().filter(c -> c == customizer).count());
    } finally {
      MenusAndToolbarsRegistry.getInstance().removeCustomizer(customizer);
    }
    assertTrue(ContributorRegistry.getInstance().getCustomizers().stream().noneMatch(c -> c == customizer));
  }
}

/*
 * Records customizers for views, toolbars and the menu bar in three separate lists, kept in
 * registration order. Other code reads those lists back through the getters to apply them later.
 */
package ro.dalvetec.exml.workspace.standalone;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.dalvetec.exml.workspace.impl2.CustomizerRegistry;

/**
 * Collects the standalone customizers.
 */
public class StandaloneCustomizers implements CustomizerRegistry {

  /**
   * Standalone toolbar customizers.
   */
  private final List<ToolbarComponentsCustomizer> toolbarCustomizers = new ArrayList<ToolbarComponentsCustomizer>();
  
  /**
   * Standalone view customizers.
   */
  private final List<ViewComponentCustomizer> viewCustomizers = new ArrayList<ViewComponentCustomizer>();
  
  /**
   * Standalone menu bar customizers.
   */
  private final List<MenuBarCustomizer> menuBarCustomizers = new ArrayList<MenuBarCustomizer>();

  @Override
  public void customizeViews(ViewComponentCustomizer customizer, Set<String> restrictions) {
    // Each call appends one entry with no null or duplicate check, so the same customizer
    // registered twice is kept, and later applied, twice.
    viewCustomizers.add(customizer);
  }

  @Override
  public void customizeToolbar(ToolbarComponentsCustomizer customizer, Set<String> restrictions) {
    toolbarCustomizers.add(customizer);
  }

  @Override
  public void customizeMenuBar(MenuBarCustomizer customizer) {
    menuBarCustomizers.add(customizer);
  }

  /**
   * @return the toolbar customizers.
   */
  public List<ToolbarComponentsCustomizer> getToolbarCustomizers() {
    // Returns the internal list itself rather than a copy, so any change a caller makes alters
    // what this registry holds. The same holds for the other two getters.
    return toolbarCustomizers;
  }

  /**
   * @return Get the view customizers.
   */
  public List<ViewComponentCustomizer> getViewCustomizers() {
    return viewCustomizers;
  }

  /**
   * @return Return the menu bar customizers.
   */
  public List<MenuBarCustomizer> getMenuBarCustomizers() {
    return menuBarCustomizers;
  }
}

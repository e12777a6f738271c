package ro.dalvetec.exml.workspace.project;

import java.util.Set;
import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;

/**
 * The customizer callbacks.
 */
public interface CustomizerCallbacks {
  /**
   * Add view component customizer.
   * @param customizer The customizer.
   * @param views The views.
   */
  void addViewComponentCustomizer(ViewComponentCustomizer customizer, Set<String> views);

  /**
   * Add toolbar components customizer.
   * @param customizer The customizer.
   * @param toolbars The toolbars.
   */
  void addToolbarComponentsCustomizer(ToolbarComponentsCustomizer customizer, Set<String> toolbars);

  /**
   * Add menu bar customizer.
   * @param customizer The customizer.
   */
  void addMenuBarCustomizer(MenuBarCustomizer customizer);
}

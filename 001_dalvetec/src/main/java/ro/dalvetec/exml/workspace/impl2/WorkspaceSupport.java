package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;

import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;

/**
 * The workspace support.
 */
public interface WorkspaceSupport {

  /**
   * Add toolbar components customizer.
   */
  void addToolbarComponentsCustomizer(ToolbarComponentsCustomizer customizer);

  /**
   * Add view component customizer.
   */
  void addViewComponentCustomizer(ViewComponentCustomizer customizer);

  /**
   * Add menu bar customizer.
   */
  void addMenuBarCustomizer(MenuBarCustomizer customizer);

  /**
   * Set parent frame title.
   */
  void setParentFrameTitle(String documentURL);

  /**
   * @return The customizer of the URL choosers: all those added, in the order they were added.
   */
  InputURLChooserCustomizer getUrlChooserCustomizer();
}

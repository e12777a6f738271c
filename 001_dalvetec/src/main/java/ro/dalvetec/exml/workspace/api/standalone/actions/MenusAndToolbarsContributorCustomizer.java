package ro.dalvetec.exml.workspace.api.standalone.actions;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorContext;
import ro.dalvetec.ui.application.ContextMenu;

/**
 * Customizes the menus and toolbars that plugins contribute to. Each customization adds nothing
 * unless a customizer overrides it.
 */
public interface MenusAndToolbarsContributorCustomizer {

  /**
   * Customizes the contextual menu of the DITA Maps Manager before it is shown.
   *
   * @param popUp The contextual menu.
   * @param context The DITA map editor the menu is shown for.
   */
  default void customizeDITAMapPopUpMenu(ContextMenu popUp, MapEditorContext context) {
    // Nothing to add by default.
  }
}

package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

/**
 * Customizes the contextual menu of a DITA map tree before it is shown.
 */
public interface DITAMapPopupMenuCustomizer {

  /**
   * @param popUp The contextual menu.
   * @param documentController The controller of the map document the menu is shown for.
   */
  void customizePopUpMenu(Object popUp, Object documentController);
}

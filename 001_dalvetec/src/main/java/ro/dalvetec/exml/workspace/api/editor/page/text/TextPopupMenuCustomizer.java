package ro.dalvetec.exml.workspace.api.editor.page.text;

/**
 * The text popup menu customizer.
 */
public class TextPopupMenuCustomizer {
  /**
   * Customize pop up menu.
   * @param popupMenu The popup menu.
   * @param source The source.
   */
  public void customizePopUpMenu(Object popupMenu, WSTextEditorPage source) {
    // The menu is kept as it is by default; plugins override this to change it.
  }
}

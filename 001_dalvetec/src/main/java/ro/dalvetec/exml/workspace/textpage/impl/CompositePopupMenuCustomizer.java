package ro.dalvetec.exml.workspace.textpage.impl;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage;

/**
 * Composite pop-up menu customizer.
 */
public class CompositePopupMenuCustomizer extends TextPopupMenuCustomizer {

  /**
   * The list of customizers.
   */
  private final List<TextPopupMenuCustomizer> customizers = new ArrayList<TextPopupMenuCustomizer>();

  /**
   * Add pop-up menu customizer.
   *
   * @param customizer The pop-up menu action.
   */
  public void addCustomizer(TextPopupMenuCustomizer customizer) {
    // Duplicates, as judged by equals, are ignored, so each customizer runs at most once per menu.
    if (!customizers.contains(customizer)) {
      customizers.add(customizer);
    }
  }

  /**
   * Remove pop-up menu customizer.
   *
   * @param customizer the pop-up menu action.
   */
  public void removeCustomizer(TextPopupMenuCustomizer customizer) {
    customizers.remove(customizer);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer#customizePopUpMenu(java.lang.Object, ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage)
   */
  @Override
  public void customizePopUpMenu(Object popUpMenu, WSTextEditorPage editorPage) {
    // Customizers run newest first, so the last one added changes the menu before the earlier
    // ones, which then see its changes.
    for(int i = customizers.size() - 1; i >= 0; i--) {
      TextPopupMenuCustomizer customizer = customizers.get(i);
      customizer.customizePopUpMenu(popUpMenu, editorPage);
    }
  }
}

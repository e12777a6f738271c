package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

/**
 * The wsditamap editor page.
 */
public interface WSDITAMapEditorPage {
  /**
   * Get ditamap tree component.
   * @return The ditamap tree component.
   */
  javax.swing.JComponent getDITAMapTreeComponent();

  /**
   * Get actions provider.
   * @return The actions provider.
   */
  ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider getActionsProvider();

  /**
   * Set pop up menu customizer.
   * @param popUpCustomizer The pop up customizer.
   */
  void setPopUpMenuCustomizer(DITAMapPopupMenuCustomizer popUpCustomizer);
}

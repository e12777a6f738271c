package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapPopupMenuCustomizer;

/**
 * The map editor context.
 */
public interface MapEditorContext {
  /**
   * Gets the document controller.
   */
  Object getDocumentController();

  /**
   * Gets the popup menu customizer.
   */
  DITAMapPopupMenuCustomizer getPopupMenuCustomizer();
}

package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The dita map page.
 */
public class DitaMapPage {
  /** The value. */
  private Object value;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /**
   * Constructor.
   */
  public DitaMapPage(Object value, DitaMapEditorManager ditaMapEditorManager) {
    this.value = value;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }

  /**
   * Gets the page access.
   */
  public Object getPageAccess() {
    return value;
  }
}

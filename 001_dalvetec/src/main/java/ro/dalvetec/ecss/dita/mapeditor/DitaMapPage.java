package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The DITA Maps Manager page of a map editor component, giving the page's API access.
 */
public class DitaMapPage {
  /** The page's API access. */
  private final Object pageAccess;

  /**
   * Constructor.
   *
   * @param pageAccess The page's API access.
   * @param ditaMapEditorManager The DITA Maps Manager the page belongs to.
   */
  public DitaMapPage(Object pageAccess, DitaMapEditorManager ditaMapEditorManager) {
    this.pageAccess = pageAccess;
  }

  /**
   * @return The page's API access.
   */
  public Object getPageAccess() {
    return pageAccess;
  }
}

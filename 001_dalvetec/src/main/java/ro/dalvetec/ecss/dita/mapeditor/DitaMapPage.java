package ro.dalvetec.ecss.dita.mapeditor;

/**
 * The dita map page.
 */
public class DitaMapPage {
  /**
   * Gets the page access.
   */
  public Object getPageAccess() {
    return null;
  }
}

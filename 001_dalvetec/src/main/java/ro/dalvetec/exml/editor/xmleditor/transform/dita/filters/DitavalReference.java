package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The ditaval reference.
 */
public class DitavalReference {

  /**
   * Creates the ditaval reference.
   */
  public DitavalReference(String text, String text2, Object object) {
  }
}

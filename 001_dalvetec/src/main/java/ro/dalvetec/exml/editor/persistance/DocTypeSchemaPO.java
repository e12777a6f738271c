package ro.dalvetec.exml.editor.persistance;

/**
 * The doc type schema po.
 */
public class DocTypeSchemaPO {

  /**
   * Creates the doc type schema po.
   */
  public DocTypeSchemaPO(String text, int value) {
  }

  /**
   * Creates the doc type schema po.
   */
  public DocTypeSchemaPO(Object object) {
  }
}

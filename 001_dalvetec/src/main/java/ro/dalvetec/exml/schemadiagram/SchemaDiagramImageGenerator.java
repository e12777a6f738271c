package ro.dalvetec.exml.schemadiagram;

/**
 * The schema diagram image generator.
 */
public class SchemaDiagramImageGenerator {
  /**
   * Release image.
   * @param res The res.
   */
  public void releaseImage(Object res) {
    // W6 TODO
  }
}

package ro.dalvetec.exml.schemadiagram;

/**
 * The schema diagram image generator.
 */
public abstract class SchemaDiagramImageGenerator {
  /**
   * Release image.
   * @param res The res.
   */
  protected abstract void releaseImage(Object res);
}

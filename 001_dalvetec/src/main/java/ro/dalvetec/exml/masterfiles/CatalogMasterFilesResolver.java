package ro.dalvetec.exml.masterfiles;

/**
 * The catalog master files resolver.
 */
public class CatalogMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public CatalogMasterFilesResolver(Object object) {
    this.object = object;
  }
}

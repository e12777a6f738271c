package ro.dalvetec.exml.masterfiles;

/**
 * The reference master files resolver.
 */
public class ReferenceMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public ReferenceMasterFilesResolver(Object object) {
    this.object = object;
  }
}

package ro.dalvetec.exml.masterfiles;

/**
 * The project master files resolver.
 */
public class ProjectMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public ProjectMasterFilesResolver(Object object) {
    this.object = object;
  }
}

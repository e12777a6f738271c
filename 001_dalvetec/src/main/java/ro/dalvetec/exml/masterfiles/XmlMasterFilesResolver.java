package ro.dalvetec.exml.masterfiles;

/**
 * The xml master files resolver.
 */
public class XmlMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public XmlMasterFilesResolver(Object object) {
    this.object = object;
  }
}

package ro.dalvetec.exml.editor.resources.lookup;

/**
 * Resource selector: asks for the resource into which something made from a document goes.
 */
public interface ResourceSelector {

  /**
   * @param systemId The system ID of the document the resource is made from; the selector
   *          proposes a resource beside it.
   */
  void setSystemId(String systemId);

  /**
   * @return The chosen resource, <code>null</code> when none was chosen.
   */
  ResourceEntry getResource();
}

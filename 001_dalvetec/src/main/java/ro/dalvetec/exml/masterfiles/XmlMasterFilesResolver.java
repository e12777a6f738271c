package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * Finds the XML master files that use a resource: the schemas and DTDs they name and the
 * documents they include.
 */
public class XmlMasterFilesResolver extends ModuleMasterFilesResolver {

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, may be <code>null</code>.
   */
  public XmlMasterFilesResolver(EditorManager editorManager) {
    super(new XmlMasterFilesSupport(editorManager));
  }
}

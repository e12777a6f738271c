package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * The resolver of the XML catalogs. Catalogs map references to resources rather than refer to
 * them, so no kind of module has master files through a catalog: it handles none.
 */
public class CatalogMasterFilesResolver extends ModuleMasterFilesResolver {

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, may be <code>null</code>.
   */
  public CatalogMasterFilesResolver(EditorManager editorManager) {
    super(editorManager);
  }
}

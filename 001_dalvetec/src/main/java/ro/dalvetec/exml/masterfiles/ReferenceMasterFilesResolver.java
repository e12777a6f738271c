package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Finds the DITA master files that refer to a resource (an image, a media file).
 */
public class ReferenceMasterFilesResolver extends ModuleMasterFilesResolver {

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, may be <code>null</code>.
   */
  public ReferenceMasterFilesResolver(EditorManager editorManager) {
    super(editorManager, ModuleType.DITA_REFERENCED_RESOURCE_MODULE);
  }
}

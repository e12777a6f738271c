package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Finds the DITA-OT project files that use a resource: the maps, DITAVAL files and projects
 * they name.
 */
public class ProjectMasterFilesResolver extends ModuleMasterFilesResolver {

  /**
   * Constructor.
   *
   * @param editorManager The editor manager, may be <code>null</code>.
   */
  public ProjectMasterFilesResolver(EditorManager editorManager) {
    super(editorManager, ModuleType.DITA_OT_PROJECT_MODULE);
  }
}

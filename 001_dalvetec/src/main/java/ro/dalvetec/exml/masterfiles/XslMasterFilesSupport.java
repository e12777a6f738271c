package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xsl.XslModuleFinder;

/**
 * XSL master files support.
 *
 */
public class XslMasterFilesSupport extends AbstractMasterFilesModuleSupport {

  /**
   * Constructor with parameters.
   *  
   * @param editorManager The editor manager.
   */
  public XslMasterFilesSupport(EditorManager editorManager) {
    super(editorManager);
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.AbstractMasterFilesModuleSupport#createModuleFinder(ro.dalvetec.exml.editor.EditorManager)
   */
  @Override
  protected ModuleFinder createModuleFinder(EditorManager editorManager) {
    // The editor manager is received but not passed to the finder.
    // The modules that the main files include or import are parsed too, so that their main files
    // are found.
    return new XslModuleFinder(true);
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesModuleSupport#getModuleTypes()
   */
  @Override
  public ModuleType[] getModuleTypes() {
    // This support handles only XSL modules.
    return new ModuleType[] {ModuleType.XSL_MODULE};
  }

}

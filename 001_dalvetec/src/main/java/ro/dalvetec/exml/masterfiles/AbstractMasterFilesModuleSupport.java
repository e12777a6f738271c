package ro.dalvetec.exml.masterfiles;

import java.util.List;
import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.io.ProgressListener;

/**
 * The abstract master files module support.
 */
public class AbstractMasterFilesModuleSupport {
  /** The module types. */
  private ModuleType[] moduleTypes;

  /**
   * Create module finder.
   * @param editorManager The editor manager.
   * @return The module finder.
   */
  public ModuleFinder createModuleFinder(EditorManager editorManager) {
    // W6 TODO
    return null;
  }

  /**
   * Get module types.
   * @return The module types.
   */
  public ModuleType[] getModuleTypes() {
    return moduleTypes;
  }

  /**
   * Adjust system ids.
   * @param node The node.
   * @param superConnection The super connection.
   * @param systemIds The system ids.
   */
  public void adjustSystemIds(ModuleNode node, Connection2 superConnection, List<String> systemIds) {
    // W6 TODO
  }

  /**
   * Process without dtds.
   * @param dtds The dtds.
   * @param progressListener The progress listener.
   */
  public void processWithoutDtds(List<String> dtds, ProgressListener progressListener) throws StoppedByUserException {
    // W6 TODO
  }

  /**
   * Check without dtds.
   * @param dtds The dtds.
   * @param progressListener The progress listener.
   * @return The check without dtds.
   */
  public boolean checkWithoutDtds(List<String> dtds, ProgressListener progressListener) throws StoppedByUserException {
    // W6 TODO
    return false;
  }

  /**
   * Resolve files.
   * @param sysId The sys id.
   * @param type The type.
   * @return The resolve files.
   */
  public List<String> resolveFiles(String sysId, int type) {
    // W6 TODO
    return null;
  }

  /**
   * Expand and process.
   * @param systemIds The system ids.
   * @param progressListener The progress listener.
   * @return The expand and process.
   */
  public boolean expandAndProcess(List<String> systemIds, ProgressListener progressListener) throws StoppedByUserException {
    // W6 TODO
    return false;
  }
}

package ro.dalvetec.cmdline;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * CmdLineActionRegistry
 */
public final class CmdLineActionRegistry {
  
  /**
   * Created lazily by the first getInstance call, without locking.
   */
  private static CmdLineActionRegistry instance = null;

  /**
   * The editorManager is needed to save the document before running some external tools.
   */
  private EditorManager editorManager;
  
  /**
   * Maps a CmdLineProcess to a CmdLineAction
   */
  private Map<CmdLineProcess, CmdLineAction> actions = new HashMap<CmdLineProcess, CmdLineAction>();
  
  /**
   * Private constructor
   */
  private CmdLineActionRegistry(){
  }
  
  /**
   * Retrieve the one instance.
   * 
   * @return The one instance.
   */
  public static CmdLineActionRegistry getInstance(){
    if( instance == null){
      instance = new CmdLineActionRegistry();
    }
    return instance;
  }

  /**
   * Set the editor manager.
   * 
   * @param editorManager The editor manager
   */
  public void setEditorManager(EditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * Retrieve the right action for the CmdLineProcess.
   * 
   * @param process The process.
   * @return The action.
   */
  public CmdLineAction getAction(final CmdLineProcess process) {
    // There is one action per process, matched through CmdLineProcess equals/hashCode, which
    // compare info. The editor manager is captured when the action is created, so setEditorManager
    // affects only actions created later.
    return actions.computeIfAbsent(process, cmdProcess -> new CmdLineAction(cmdProcess, editorManager));
  }

  /**
   * Remove all mappings between CmdLineProcess and CmdLineAction.
   */
  public void clearActions() {
    // After clearing, getAction builds fresh actions that see the current editor manager.
    actions.clear();
  }

  /**
   * Getter the editor manager.
   * 
   * @return The editor manager.
   */
  public EditorManager getEditorManager() {
    return editorManager;
  }
}

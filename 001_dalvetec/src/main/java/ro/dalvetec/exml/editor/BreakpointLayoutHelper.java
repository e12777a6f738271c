package ro.dalvetec.exml.editor;

/**
 * Follows the editors of a manager for the breakpoint views of the debugger perspective: it
 * listens to the manager and knows the debugger side of it.
 */
public class BreakpointLayoutHelper implements EditorManagerListener {

  /**
   * The editor manager.
   */
  private final BaseEditorManager editorManager;

  /**
   * The debugger side of the manager.
   */
  private final DebuggerEditorManager debuggerManager;

  /**
   * @param editorManager The editor manager.
   * @param debuggerManager The debugger side of the manager.
   */
  public BreakpointLayoutHelper(BaseEditorManager editorManager, DebuggerEditorManager debuggerManager) {
    this.editorManager = editorManager;
    this.debuggerManager = debuggerManager;
  }

  /**
   * @return The editor manager.
   */
  public BaseEditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * @return The debugger side of the manager.
   */
  public DebuggerEditorManager getDebuggerManager() {
    return debuggerManager;
  }
}

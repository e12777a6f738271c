package ro.dalvetec.exml.editor;

/**
 * The debugger editor manager.
 */
public interface DebuggerEditorManager {
}

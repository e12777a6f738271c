package ro.dalvetec.exml.editor.status;

/**
 * The status listener of the application's main status bar.
 */
public interface StatusModelListener extends EditorStatusListener {
}

package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The wseditor change listener.
 */
public interface WSEditorChangeListener {
}

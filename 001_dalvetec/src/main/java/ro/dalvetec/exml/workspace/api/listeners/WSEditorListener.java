package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The wseditor listener.
 */
public interface WSEditorListener {
}

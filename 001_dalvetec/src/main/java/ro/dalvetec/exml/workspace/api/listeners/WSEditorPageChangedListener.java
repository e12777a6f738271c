package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The wseditor page changed listener.
 */
public interface WSEditorPageChangedListener {
}

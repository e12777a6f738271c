package ro.dalvetec.exml.workspace.api.editor;

/**
 * The wseditor.
 */
public interface WSEditor {
}

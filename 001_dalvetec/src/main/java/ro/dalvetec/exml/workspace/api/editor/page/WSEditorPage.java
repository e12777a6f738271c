package ro.dalvetec.exml.workspace.api.editor.page;

/**
 * The wseditor page.
 */
public interface WSEditorPage {
}

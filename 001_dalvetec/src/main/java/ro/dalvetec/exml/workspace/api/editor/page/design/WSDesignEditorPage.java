package ro.dalvetec.exml.workspace.api.editor.page.design;

/**
 * The wsdesign editor page.
 */
public interface WSDesignEditorPage {
}

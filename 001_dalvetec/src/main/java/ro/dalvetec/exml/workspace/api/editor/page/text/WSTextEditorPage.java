package ro.dalvetec.exml.workspace.api.editor.page.text;

/**
 * The wstext editor page.
 */
public interface WSTextEditorPage {
}

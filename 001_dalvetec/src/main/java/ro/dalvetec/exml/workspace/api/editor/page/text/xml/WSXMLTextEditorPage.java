package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

/**
 * The wsxmltext editor page.
 */
public interface WSXMLTextEditorPage {
}

package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

/**
 * The wsxmltext node range.
 */
public interface WSXMLTextNodeRange {
}

package ro.dalvetec.exml.editor.xmleditor.page;

/**
 * The xml editor page.
 */
public class XmlEditorPage {
}

package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor page.
 */
public class XmlEditorPage {
}

package ro.dalvetec.exml.editor.xmleditor.text;

/**
 * The xml text editor page.
 */
public class XmlTextEditorPage {
}

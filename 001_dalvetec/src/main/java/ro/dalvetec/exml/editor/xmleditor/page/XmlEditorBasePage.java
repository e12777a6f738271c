package ro.dalvetec.exml.editor.xmleditor.page;

/**
 * The xml editor base page.
 */
public class XmlEditorBasePage {
}

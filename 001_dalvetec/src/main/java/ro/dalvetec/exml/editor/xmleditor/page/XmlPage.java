package ro.dalvetec.exml.editor.xmleditor.page;

/**
 * The xml page.
 */
public class XmlPage {
}

package ro.dalvetec.exml.editor.xmleditor.text;

/**
 * The xml text page.
 */
public interface XmlTextPage {
}

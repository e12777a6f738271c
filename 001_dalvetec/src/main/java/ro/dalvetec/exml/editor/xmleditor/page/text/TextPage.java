package ro.dalvetec.exml.editor.xmleditor.page.text;

/**
 * The text page.
 */
public interface TextPage {
}

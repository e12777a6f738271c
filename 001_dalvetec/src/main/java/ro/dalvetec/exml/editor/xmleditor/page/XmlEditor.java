package ro.dalvetec.exml.editor.xmleditor.page;

/**
 * The xml editor.
 */
public interface XmlEditor {
}

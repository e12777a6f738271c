package ro.dalvetec.exml.editor.xmleditor.format;

/**
 * The xml formatter.
 */
public interface XmlFormatter {
}

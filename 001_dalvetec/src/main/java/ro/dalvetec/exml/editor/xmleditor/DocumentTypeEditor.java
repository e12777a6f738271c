package ro.dalvetec.exml.editor.xmleditor;

/**
 * The document type editor.
 */
public interface DocumentTypeEditor {
}

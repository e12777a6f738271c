package ro.dalvetec.exml.editor.xmleditor;

/**
 * The document type change listener.
 */
public interface DocumentTypeChangeListener {
}

package ro.dalvetec.exml.editor.xmleditor;

/**
 * The document type source.
 */
public interface DocumentTypeSource {
}

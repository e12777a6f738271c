package ro.dalvetec.exml.editor;

/**
 * The editor document type.
 */
public interface EditorDocumentType {
}

package ro.dalvetec.exml.editor;

/**
 * The document type info.
 */
public interface DocumentTypeInfo {
}

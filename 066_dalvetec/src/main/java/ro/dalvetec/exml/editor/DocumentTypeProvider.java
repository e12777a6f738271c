package ro.dalvetec.exml.editor;

/**
 * The document type provider.
 */
public interface DocumentTypeProvider {
}

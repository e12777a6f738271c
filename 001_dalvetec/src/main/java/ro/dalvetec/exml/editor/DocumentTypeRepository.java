package ro.dalvetec.exml.editor;

/**
 * The document type repository.
 */
public interface DocumentTypeRepository {
}

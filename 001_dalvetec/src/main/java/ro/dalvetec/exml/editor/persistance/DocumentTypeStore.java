package ro.dalvetec.exml.editor.persistance;

/**
 * The document type store.
 */
public interface DocumentTypeStore {
}

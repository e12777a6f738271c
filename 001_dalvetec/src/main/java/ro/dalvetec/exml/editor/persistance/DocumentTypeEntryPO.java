package ro.dalvetec.exml.editor.persistance;

/**
 * The document type entry po.
 */
public interface DocumentTypeEntryPO {
}

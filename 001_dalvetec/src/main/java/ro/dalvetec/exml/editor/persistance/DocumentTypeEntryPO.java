package ro.dalvetec.exml.editor.persistance;

import ro.dalvetec.options.PersistentObject;

/**
 * An entry of the document types order, kept in the option "document.types.order".
 */
public interface DocumentTypeEntryPO extends PersistentObject {
}

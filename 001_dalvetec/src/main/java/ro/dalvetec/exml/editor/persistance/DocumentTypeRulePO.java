package ro.dalvetec.exml.editor.persistance;

/**
 * The document type rule po.
 */
public interface DocumentTypeRulePO {
}

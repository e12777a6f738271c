package ro.dalvetec.exml.editor.persistance;

/**
 * The document type po.
 */
public interface DocumentTypePO {
}

package ro.dalvetec.exml.editor.persistance;

/**
 * The document type podeprecated.
 */
public interface DocumentTypePODeprecated {
}

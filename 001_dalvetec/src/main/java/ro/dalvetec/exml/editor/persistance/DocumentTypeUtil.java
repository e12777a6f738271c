package ro.dalvetec.exml.editor.persistance;

/**
 * The document type util.
 */
public interface DocumentTypeUtil {
}

package ro.dalvetec.ecss.extensions.api;

/**
 * The author document type.
 */
public interface AuthorDocumentType {
}

package ro.dalvetec.ecss.dom;

/**
 * The author document model.
 */
public class AuthorDocumentModel {
}

package ro.dalvetec.ecss.dom;

/**
 * The author document node impl.
 */
public interface AuthorDocumentNodeImpl {
}

package ro.dalvetec.ecss.dom;

/**
 * The author document, as the merge tools hand it to the serializer.
 */
public interface AuthorDocumentNodeImpl {
}

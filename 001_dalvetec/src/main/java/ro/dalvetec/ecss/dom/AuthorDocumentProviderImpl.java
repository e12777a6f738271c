package ro.dalvetec.ecss.dom;

/**
 * The author document provider impl.
 */
public class AuthorDocumentProviderImpl {
}

package ro.dalvetec.ecss.dom.builder;

/**
 * The author document builder.
 */
public class AuthorDocumentBuilder {
}

package ro.dalvetec.ecss.extensions.api;

/**
 * The author x path expression builder.
 */
public interface AuthorXPathExpressionBuilder {
}

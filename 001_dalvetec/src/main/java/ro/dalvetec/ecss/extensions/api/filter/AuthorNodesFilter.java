package ro.dalvetec.ecss.extensions.api.filter;

/**
 * The author nodes filter.
 */
public interface AuthorNodesFilter {
}

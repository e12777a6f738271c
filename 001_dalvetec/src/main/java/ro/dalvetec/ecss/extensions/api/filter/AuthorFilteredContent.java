package ro.dalvetec.ecss.extensions.api.filter;

/**
 * The author filtered content.
 */
public interface AuthorFilteredContent {
}

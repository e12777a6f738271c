package ro.dalvetec.ecss.extensions.api.attributes;

/**
 * The author attributes display filter.
 */
public interface AuthorAttributesDisplayFilter {
}

package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The search result.
 */
public interface SearchResult {
}

package ro.dalvetec.exml.controllers.findresource.search;

/**
 * The search result.
 */
public interface SearchResult {
}

package ro.dalvetec.exml.editor.finders;

/**
 * Search scope info.
 */
public interface SearchScopeInfo {}

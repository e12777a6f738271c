package ro.dalvetec.exml.editor.finders;

/**
 * Search references scope.
 */
public class SearchReferencesScope {}

package ro.dalvetec.exml.editor.finders;

/**
 * Search options.
 */
public class SearchOptions {}

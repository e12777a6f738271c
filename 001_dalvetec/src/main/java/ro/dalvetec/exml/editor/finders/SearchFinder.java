package ro.dalvetec.exml.editor.finders;

/**
 * Search finder.
 */
public class SearchFinder {}

package ro.dalvetec.exml.editor.results.iterator;

/**
 * Result item.
 */
public class ResultItem {}

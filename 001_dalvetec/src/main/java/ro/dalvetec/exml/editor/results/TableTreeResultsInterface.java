package ro.dalvetec.exml.editor.results;

/**
 * Table tree results interface.
 */
public interface TableTreeResultsInterface {}

package ro.dalvetec.exml.editor.results;

/**
 * Results column model.
 */
public interface ResultsColumnModel {}

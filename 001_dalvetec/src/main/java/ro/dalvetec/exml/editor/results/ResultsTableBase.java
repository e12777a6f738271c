package ro.dalvetec.exml.editor.results;

/**
 * Results table base.
 */
public class ResultsTableBase {}

package ro.dalvetec.exml.editor.results;

/**
 * Results helper.
 */
public class ResultsHelper {}

package ro.dalvetec.exml.editor.results;

/**
 * Validation results column model.
 */
public class ValidationResultsColumnModel {}

package ro.dalvetec.exml.editor.results;

/**
 * Ignore action.
 */
public class IgnoreAction {}

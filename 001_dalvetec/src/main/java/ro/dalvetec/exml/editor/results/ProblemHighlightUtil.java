package ro.dalvetec.exml.editor.results;

/**
 * Problem highlight util.
 */
public class ProblemHighlightUtil {}

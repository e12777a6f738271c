package ro.dalvetec.exml.editor.prettyprint;

/**
 * Pretty print analyser.
 */
public class PrettyPrintAnalyser {}

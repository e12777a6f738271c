package ro.dalvetec.exml.editor.xslt.finders;

/**
 * Variable reference finder.
 */
public class VariableReferenceFinder {}

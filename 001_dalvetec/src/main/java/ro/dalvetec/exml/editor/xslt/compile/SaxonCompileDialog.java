package ro.dalvetec.exml.editor.xslt.compile;

/**
 * Saxon compile dialog.
 */
public class SaxonCompileDialog {}

package ro.dalvetec.exml.editor.xslt.finders;

/**
 * Pattern finder.
 */
public class PatternFinder {}

package ro.dalvetec.exml.editor.xslt.finders;

/**
 * Result document finder.
 */
public class ResultDocumentFinder {}

package ro.dalvetec.exml.editor.finders;

/**
 * Id reference search.
 */
public class IdReferenceSearch {}

package ro.dalvetec.exml.editor.finders;

/**
 * Document resolver.
 */
public class DocumentResolver {}

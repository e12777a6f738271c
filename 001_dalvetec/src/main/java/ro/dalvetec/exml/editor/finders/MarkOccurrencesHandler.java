package ro.dalvetec.exml.editor.finders;

/**
 * Mark occurrences handler.
 */
public class MarkOccurrencesHandler {}

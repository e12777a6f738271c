package ro.dalvetec.exml.editor.finders.actions;

/**
 * Mark occurrences action.
 */
public class MarkOccurrencesAction {}

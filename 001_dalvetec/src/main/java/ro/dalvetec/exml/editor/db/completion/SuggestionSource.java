package ro.dalvetec.exml.editor.db.completion;

/**
 * Suggestion source.
 */
public class SuggestionSource {}

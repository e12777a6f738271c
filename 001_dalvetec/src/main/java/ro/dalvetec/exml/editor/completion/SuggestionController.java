package ro.dalvetec.exml.editor.completion;

/**
 * Suggestion controller.
 */
public interface SuggestionController {}

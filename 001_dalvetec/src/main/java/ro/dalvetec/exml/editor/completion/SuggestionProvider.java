package ro.dalvetec.exml.editor.completion;

/**
 * Suggestion provider.
 */
public interface SuggestionProvider {}

package ro.dalvetec.ecss.extensions.api;

/**
 * The spell checking problem info with suggestions.
 */
public interface SpellCheckingProblemInfoWithSuggestions {
}

package ro.dalvetec.ecss.extensions.api;

/**
 * The spell suggestions info.
 */
public interface SpellSuggestionsInfo {
}

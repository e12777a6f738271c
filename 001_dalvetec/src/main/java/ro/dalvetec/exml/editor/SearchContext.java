package ro.dalvetec.exml.editor;

/**
 * The search context.
 */
public interface SearchContext {
}

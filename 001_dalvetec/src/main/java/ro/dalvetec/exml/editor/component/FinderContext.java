package ro.dalvetec.exml.editor.component;

/**
 * Finder context.
 */
public interface FinderContext {}

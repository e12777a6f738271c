package ro.dalvetec.exml.editor.finders;

/**
 * Finder options.
 */
public interface FinderOptions {}

package ro.dalvetec.exml.editor.finders;

/**
 * Finder creator.
 */
public interface FinderCreator {}

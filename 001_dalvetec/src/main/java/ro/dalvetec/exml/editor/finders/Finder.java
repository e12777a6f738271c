package ro.dalvetec.exml.editor.finders;

/**
 * Finder.
 */
public interface Finder {}

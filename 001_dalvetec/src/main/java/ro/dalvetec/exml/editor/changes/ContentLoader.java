package ro.dalvetec.exml.editor.changes;

/**
 * Content loader.
 */
public interface ContentLoader {}

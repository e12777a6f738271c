package ro.dalvetec.exml.editor.formatting;

/**
 * Editor layout info.
 */
public interface EditorLayoutInfo {}

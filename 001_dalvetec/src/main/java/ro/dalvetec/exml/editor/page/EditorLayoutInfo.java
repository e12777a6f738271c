package ro.dalvetec.exml.editor.page;

/**
 * Editor layout info.
 */
public interface EditorLayoutInfo {}

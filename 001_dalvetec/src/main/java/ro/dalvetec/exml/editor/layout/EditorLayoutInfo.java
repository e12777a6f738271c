package ro.dalvetec.exml.editor.layout;

/**
 * Editor layout info.
 */
public class EditorLayoutInfo {}

package ro.dalvetec.exml.editor.page;

/**
 * The indentation options of an editor page.
 */
public interface EditorLayoutInfo extends ro.dalvetec.exml.editor.formatting.EditorLayoutInfo {
}

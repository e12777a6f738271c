package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The author editor page.
 */
public interface AuthorEditorPage {
}

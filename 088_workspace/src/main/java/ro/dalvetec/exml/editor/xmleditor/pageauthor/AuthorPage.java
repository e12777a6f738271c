package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The author page.
 */
public interface AuthorPage {
}

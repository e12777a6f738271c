package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The author dn dlistener.
 */
public interface AuthorDnDListener {
}

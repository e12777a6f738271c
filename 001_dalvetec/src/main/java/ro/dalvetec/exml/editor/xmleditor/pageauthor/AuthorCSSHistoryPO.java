package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The author csshistory po.
 */
public class AuthorCSSHistoryPO {
}

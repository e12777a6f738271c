package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

/**
 * The xpath resolver.
 */
public class XPathResolver {
}

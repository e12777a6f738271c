package ro.dalvetec.exml.editor.xmleditor.xpath;

/**
 * The xpath scope.
 */
public interface XPathScope {
}

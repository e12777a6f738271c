package ro.dalvetec.exml.editor.xmleditor.xpath;

/**
 * The default xpath scope.
 */
public class DefaultXPathScope {
}

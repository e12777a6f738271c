package ro.dalvetec.xml.xpath;

/**
 * The context in which the XPath expressions of an editor are evaluated: an editor view hands it
 * to the XPath tools (toolbar, actions) so that they work on the document that view shows.
 */
public interface XPathContext {
}

package ro.dalvetec.xml.xpath;

/**
 * The XPath selector of a visual compare panel: the tool that picks nodes on both sides by an
 * XPath expression. A panel creates it through its <code>createSelector()</code>; a panel without
 * one (a preview) creates none.
 */
public interface XPathSelector {
}

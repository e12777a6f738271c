package ro.dalvetec.xml.xpath;

/**
 * The XPath field of a view's toolbar, which selects in the view what an expression matches. A
 * comparison panel creates one through its createSelector hook; the panels of this version have
 * none (the hook gives <code>null</code>), so no caller reads one yet.
 */
public interface XPathSelector {
}

package ro.dalvetec.exml.editor.xmleditor;

/**
 * An editor of a document that has an XML form, queried with XPath through its
 * {@link #getXPathEffector() XPath engine}.
 */
public interface XmlEditorSupport extends XmlEditorImpl {
}

package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.xml.xpath.XPathEngine;

/**
 * An editor of an XML document that evaluates XPath expressions over it.
 */
public interface XMLDocumentEditor {

  /**
   * Returns the xpath effector.
   *
   * @return The engine evaluating XPath expressions over the document of the editor.
   */
  XPathEngine getXPathEffector();
}

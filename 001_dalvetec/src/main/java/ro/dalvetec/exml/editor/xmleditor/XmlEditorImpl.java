package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.xml.xpath.XPathEngine;

/**
 * The xml editor impl.
 */
public interface XmlEditorImpl {

  /**
   * Returns the xpath effector.
   */
  XPathEngine getXPathEffector();
}

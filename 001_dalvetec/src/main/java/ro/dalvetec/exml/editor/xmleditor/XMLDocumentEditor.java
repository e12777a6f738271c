package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmldocument editor.
 */
public interface XMLDocumentEditor {

  /**
   * Returns the xpath effector.
   * (2 calls, e.g. XPathResult evaluationResult = xmlEditor.getXPathEffector().evaluate(xpath, 2);)
   */ /*FIX*/
  Object getXPathEffector();
}

package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmldocument editor.
 */
public interface XMLDocumentEditor {

  /**
   * Returns the xpath effector.
   */
  Object getXPathEffector();
}

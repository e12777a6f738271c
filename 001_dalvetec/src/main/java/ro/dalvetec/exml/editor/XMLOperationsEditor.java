package ro.dalvetec.exml.editor;

/**
 * The xmloperations editor.
 */
public interface XMLOperationsEditor {

  /**
   * Returns the xmloperation processor.
   */
  Object getXMLOperationProcessor();
}

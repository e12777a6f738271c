package ro.dalvetec.exml.editor;

/**
 * The xmloperations editor.
 */
public interface XMLOperationsEditor {

  /**
   * Returns the xmloperation processor.
   * (1 calls, e.g. xmlEditor.getXMLOperationProcessor().performOperation()
   */ /*FIX*/
  Object getXMLOperationProcessor();
}

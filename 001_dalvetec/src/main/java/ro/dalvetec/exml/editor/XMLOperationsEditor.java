package ro.dalvetec.exml.editor;

/**
 * The xmloperations editor.
 */
public interface XMLOperationsEditor {

  /**
   * Returns the xmloperation processor.
   *
   * @return The processor that performs the XML operations on the editor's document.
   */
  EditorOperationExecutor getXMLOperationProcessor();
}

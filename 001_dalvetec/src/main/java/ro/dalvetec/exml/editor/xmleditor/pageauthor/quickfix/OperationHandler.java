package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * Operation handler for a certain operation type.
 * 
 * @param <T> The operation.
 */
public interface OperationHandler<T extends IXMLEditorOperation> {

  /**
   * Executes the operation.
   * 
   * @param op The operation to be executed.
   * 
   * @return The offset of the new inserted content if available, -1 otherwise.
   * 
   * @throws BadLocationException 
   * @throws XMLOperationException
   * @throws AuthorOperationException 
   */
  int execute(T op) throws BadLocationException, XMLOperationException, AuthorOperationException;
}

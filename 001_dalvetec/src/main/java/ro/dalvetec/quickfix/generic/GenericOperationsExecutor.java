package ro.dalvetec.quickfix.generic;

import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * Runs the quick fix operations that need no editor, in order.
 */
public class GenericOperationsExecutor {
  /**
   * Runs the operations. The first one that fails stops the run.
   *
   * @param operations The operations; each must be a {@link GenericXMLOperation}.
   * @throws XMLOperationException When an operation fails or needs an editor.
   */
  public void execute(IXMLEditorOperation[] operations) throws XMLOperationException {
    for (IXMLEditorOperation operation : operations) {
      if (!(operation instanceof GenericXMLOperation)) {
        throw new XMLOperationException("The operation needs an editor: " + operation);
      }
      ((GenericXMLOperation) operation).execute();
    }
  }
}

package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * An editor that runs the operations of the quick fixes on its document.
 */
public interface XMLOperationEditor {

  /**
   * Runs operations on the document, as one edit.
   *
   * @param operations The operations, in the order they run.
   * @throws XMLOperationException When an operation cannot run.
   */
  void executeOperation(IXMLEditorOperation... operations) throws XMLOperationException;
}

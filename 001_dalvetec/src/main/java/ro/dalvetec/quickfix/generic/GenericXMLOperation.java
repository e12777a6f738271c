package ro.dalvetec.quickfix.generic;

import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * A quick fix operation that changes its document by itself, without an open editor.
 */
public interface GenericXMLOperation extends IXMLEditorOperation {
  /**
   * Performs the operation on its document.
   *
   * @throws XMLOperationException When the operation cannot be performed.
   */
  void execute() throws XMLOperationException;
}

package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * An operation a quick fix runs on an XML document: insert, delete or change a node, set an
 * attribute. It runs in a context that locates the node it works on.
 */
public interface IXMLEditorOperation {

  /**
   * Returns the context that locates the node the operation works on.
   *
   * @return The context.
   */
  XMLOperationContextImpl getExecutionContext();
}

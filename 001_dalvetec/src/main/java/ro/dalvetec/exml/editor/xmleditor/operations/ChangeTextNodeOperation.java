package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * The change text node operation.
 */
public class ChangeTextNodeOperation {

  /**
   * The reg exp.
   */
  private String regExp;

  /**
   * Creates the change text node operation.
   */
  public ChangeTextNodeOperation(InsertOperationContext contextNodeInfo, String text) {
  }

  /**
   * Creates the change text node operation.
   */
  public ChangeTextNodeOperation(XMLOperationContextImpl contextNodeInfo, String text) {
  }

  /**
   * Sets the reg exp.
   */
  public void setRegExp(String regExp) {
    this.regExp = regExp;
  }
}

package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;

/**
 * The insert element operation.
 */
public class InsertElementOperation {

  /**
   * The add required content.
   */
  private boolean addRequiredContent;

  /**
   * Creates the insert element operation.
   */
  public InsertElementOperation(String text, String text2, String text3, InsertOperationContext insertOperationContext) {
  }

  /**
   * Creates the insert element operation.
   */
  public InsertElementOperation(String text, Object object, InsertOperationContext createTargetContext) {
  }

  /**
   * Sets the add required content.
   */
  public void setAddRequiredContent(boolean flag) {
    this.addRequiredContent = flag;
  }
}

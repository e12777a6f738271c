package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * Replaces the text of the node its context selects, or only the part of it a regular
 * expression matches.
 */
public class ChangeTextNodeOperation implements IXMLEditorOperation {

  /**
   * Locates the node.
   */
  private final XMLOperationContextImpl executionContext;

  /**
   * The new text.
   */
  private final String text;

  /**
   * The regular expression of the replaced part, <code>null</code> to replace all the text.
   */
  private String regExp;

  /**
   * Creates the operation.
   *
   * @param executionContext Locates the node.
   * @param text The new text.
   */
  public ChangeTextNodeOperation(XMLOperationContextImpl executionContext, String text) {
    this.executionContext = executionContext;
    this.text = text;
  }

  @Override
  public XMLOperationContextImpl getExecutionContext() {
    return executionContext;
  }

  /**
   * Returns the new text.
   *
   * @return The text.
   */
  public String getText() {
    return text;
  }

  /**
   * Returns the regular expression of the replaced part.
   *
   * @return The expression, or <code>null</code> to replace all the text.
   */
  public String getRegExp() {
    return regExp;
  }

  /**
   * Sets the regular expression of the replaced part.
   *
   * @param regExp The expression, or <code>null</code> to replace all the text.
   */
  public void setRegExp(String regExp) {
    this.regExp = regExp;
  }

  /**
   * Computes the changed text: the old text with the part the regular expression matches
   * replaced, or the new text when there is no expression.
   *
   * @param oldText The old text.
   * @return The changed text.
   */
  public String apply(String oldText) {
    if (regExp == null || oldText == null) {
      return text;
    }
    return java.util.regex.Pattern.compile(regExp).matcher(oldText)
        .replaceAll(java.util.regex.Matcher.quoteReplacement(text != null ? text : ""));
  }
}

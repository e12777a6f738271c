package ro.dalvetec.contentcompletion.editor.signature;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;

/**
 * The signature of a built-in function of an XQuery engine or database.
 */
public class FunctionSignature extends EditorCompletionItem {

  /**
   * @param parameters The parameters, as written, or <code>null</code> for none.
   * @param returnType The return type, or <code>null</code>.
   * @param name The function name.
   */
  public FunctionSignature(String[] parameters, String returnType, String name) {
    super(parameters, returnType, name);
  }
}

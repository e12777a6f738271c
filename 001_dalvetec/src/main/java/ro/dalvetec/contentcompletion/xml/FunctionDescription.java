package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;

/**
 * A built-in function of a database's XQuery engine.
 */
public class FunctionDescription extends FunctionDescriptor {

  /**
   * @param name The qualified name.
   * @param signature The signature.
   * @param annotation The documentation.
   */
  public FunctionDescription(String name, FunctionSignature signature, String annotation) {
    super(name, signature, annotation);
  }
}

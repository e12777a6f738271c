package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;

/**
 * A built-in function of a database's XQuery engine.
 */
public class FunctionInfo extends FunctionDescriptor {

  /**
   * @param name The qualified name.
   * @param signature The signature.
   * @param annotation The documentation.
   * @param type The kind of completion item.
   * @param namespace The namespace of the prefix, or <code>null</code>.
   * @param deprecated <code>true</code> for a function that should no longer be used.
   */
  public FunctionInfo(String name, FunctionSignature signature, String annotation, int type,
      String namespace, boolean deprecated) {
    super(name, signature, annotation, type, namespace, deprecated);
  }
}

package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;

/**
 * A built-in XQuery function of a data source, offered by the content completion of the queries
 * run on it: its name, its signature, its documentation, the number of its parameters and its
 * namespace.
 */
public class FunctionInfo {

  /** The qualified name. */
  private final String name;

  /** The signature. */
  private final FunctionSignature signature;

  /** The documentation. */
  private final String documentation;

  /** The number of parameters (arity) the function is offered with, the return type counted. */
  private final int arity;

  /** The namespace of the function. */
  private final String namespace;

  /**
   * Constructor.
   *
   * @param name The qualified name.
   * @param signature The signature.
   * @param documentation The documentation.
   * @param arity The number of parameters the function is offered with.
   * @param namespace The namespace of the function.
   */
  public FunctionInfo(String name, FunctionSignature signature, String documentation, int arity, String namespace) {
    this.name = name;
    this.signature = signature;
    this.documentation = documentation;
    this.arity = arity;
    this.namespace = namespace;
  }

  /**
   * @return The qualified name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The signature.
   */
  public FunctionSignature getSignature() {
    return signature;
  }

  /**
   * @return The documentation.
   */
  public String getDocumentation() {
    return documentation;
  }

  /**
   * @return The number of parameters the function is offered with.
   */
  public int getArity() {
    return arity;
  }

  /**
   * @return The namespace of the function.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return signature != null ? signature.toString() : name;
  }
}

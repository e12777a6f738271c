package ro.dalvetec.contentcompletion.editor.signature;

/**
 * The signature of an XQuery function offered by a data source: its parameters, its return type
 * and its qualified name. Its text is the one shown beside the function's proposal, as in
 * <code>sql:variable("variableName") as xdt:anyAtomicType?</code>.
 */
public class FunctionSignature {

  /** The parameters, each as shown. */
  private final String[] parameters;

  /** The return type, <code>null</code> when it is not told. */
  private final String returnType;

  /** The qualified name of the function. */
  private final String name;

  /**
   * Constructor.
   *
   * @param parameters The parameters, each as shown.
   * @param returnType The return type, <code>null</code> when it is not told.
   * @param name The qualified name of the function.
   */
  public FunctionSignature(String[] parameters, String returnType, String name) {
    this.parameters = parameters == null ? new String[0] : parameters.clone();
    this.returnType = returnType;
    this.name = name;
  }

  /**
   * @return The parameters, each as shown.
   */
  public String[] getParameters() {
    return parameters.clone();
  }

  /**
   * @return The return type, <code>null</code> when it is not told.
   */
  public String getReturnType() {
    return returnType;
  }

  /**
   * @return The qualified name of the function.
   */
  public String getName() {
    return name;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder text = new StringBuilder(name).append('(').append(String.join(", ", parameters)).append(')');
    if (returnType != null) {
      text.append(" as ").append(returnType);
    }
    return text.toString();
  }
}

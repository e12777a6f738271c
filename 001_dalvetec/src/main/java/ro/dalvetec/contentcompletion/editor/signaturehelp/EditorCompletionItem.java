package ro.dalvetec.contentcompletion.editor.signaturehelp;

/**
 * The signature of a function shown by signature help and completion: its name, parameters and
 * return type.
 */
public class EditorCompletionItem {

  private final String[] parameters;
  private final String returnType;
  private final String name;

  /**
   * @param parameters The parameters, as written ("$arg as xs:string"), or <code>null</code> for none.
   * @param returnType The return type, or <code>null</code>.
   * @param name The function name.
   */
  public EditorCompletionItem(String[] parameters, String returnType, String name) {
    this.parameters = parameters != null ? parameters : new String[0];
    this.returnType = returnType;
    this.name = name;
  }

  /** @return The parameters; empty for none. */
  public String[] getParameters() {
    return parameters;
  }

  /** @return The return type, or <code>null</code>. */
  public String getReturnType() {
    return returnType;
  }

  /** @return The function name. */
  public String getName() {
    return name;
  }

  /** @return "name(parameters) as returnType". */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(name).append('(').append(String.join(", ", parameters)).append(')');
    if (returnType != null) {
      sb.append(" as ").append(returnType);
    }
    return sb.toString();
  }
}

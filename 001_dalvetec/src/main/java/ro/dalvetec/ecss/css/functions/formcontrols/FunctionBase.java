package ro.dalvetec.ecss.css.functions.formcontrols;

import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionException;

/**
 * The description of a form control function of the style sheets: its name, its help (the same
 * as its documentation), the key of its help page, and the check of its arguments.
 */
public class FunctionBase {
  /**
   * @return The documentation of the function, as HTML: by default its name as a heading.
   */
  public String getDocumentation() {
    return "<html><body><h5><b>" + getName() + "</b></h5></body></html>";
  }

  /**
   * @return The key of the function: by default its name without the <code>oxy_</code> prefix,
   *         in lower case.
   */
  protected String getFunctionKey() {
    String name = getName();
    return name.startsWith("oxy_") ? name.substring(4).toLowerCase(java.util.Locale.ENGLISH)
        : name.toLowerCase(java.util.Locale.ENGLISH);
  }

  /**
   * @return The name of the function as the style sheets call it: by default
   *         <code>oxy_</code> and the name of its class, without "Function", starting in lower
   *         case.
   */
  public String getName() {
    String simpleName = getClass().getSimpleName();
    if (simpleName.endsWith("Function")) {
      simpleName = simpleName.substring(0, simpleName.length() - "Function".length());
    }
    return simpleName.isEmpty() ? "oxy_"
        : "oxy_" + Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
  }

  /**
   * @return The help of the function, as HTML: its documentation.
   */
  public String getHelp() {
    return getDocumentation();
  }

  /**
   * @return The ID of the help page of the function: its key.
   */
  protected String getHelpPageId() {
    return getFunctionKey();
  }

  /**
   * Checks the name of an argument of the function.
   *
   * @param context The evaluation context.
   * @param name The name of an argument.
   * @throws FunctionException When the argument has no name.
   */
  protected void validateArgument(FunctionContext context, String name) throws FunctionException {
    if (name == null || name.trim().isEmpty()) {
      throw new FunctionException("An argument of '" + getName() + "' has no name.");
    }
  }

  /**
   * @return <code>true</code> if the form control of the function edits the document; by default
   * it only shows values.
   */
  public boolean supportsEditing() {
    return false;
  }
}

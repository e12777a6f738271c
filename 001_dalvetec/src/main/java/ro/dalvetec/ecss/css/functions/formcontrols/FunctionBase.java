package ro.dalvetec.ecss.css.functions.formcontrols;

import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionException;

/**
 * The function base.
 */
public class FunctionBase {
  /**
   * Gets the documentation.
   */
  public String getDocumentation() {
    return null;
  }

  /**
   * Gets the function key.
   */
  protected String getFunctionKey() {
    return null;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return null;
  }

  /**
   * Gets the help.
   */
  public String getHelp() {
    return null;
  }

  /**
   * Gets the help page id.
   */
  protected String getHelpPageId() {
    return null;
  }

  /**
   * Validate argument.
   */
  protected void validateArgument( FunctionContext context, String name) throws FunctionException {
  }

  /**
   * @return <code>true</code> if the form control of the function edits the document; by default
   * it only shows values.
   */
  public boolean supportsEditing() {
    return false;
  }
}

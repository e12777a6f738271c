package ro.dalvetec.ecss.css.functions.formcontrols;

import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionException;

/**
 * The function base.
 */
public class FunctionBase {
  /**
   * Validate argument.
   */
  public void validateArgument( FunctionContext context, String name) throws FunctionException {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageId() {
    return null;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return null;
  }
}

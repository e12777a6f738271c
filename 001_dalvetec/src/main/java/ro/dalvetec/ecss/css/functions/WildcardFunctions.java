package ro.dalvetec.ecss.css.functions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The CSS functions whose value may depend on any attribute or on the content of the document,
 * not only on an attribute named in the value: their values are computed again after any change.
 */
public class WildcardFunctions {
  /** The names of the functions. */
  private static final Set<String> NAMES = new HashSet<String>(Arrays.asList(
      "content", "oxy_getSomeText", LinkTextFunction.FUNCTION_NAME, "oxy_xpath", "target-counter"));

  /**
   * @param functionName The name of a function.
   * @return <code>true</code> if its value may depend on any attribute or on the content.
   */
  public static boolean isWildcardFunction(String functionName) {
    return functionName != null && NAMES.contains(functionName);
  }
}

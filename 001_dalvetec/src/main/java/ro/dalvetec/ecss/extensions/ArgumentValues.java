package ro.dalvetec.ecss.extensions;

import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.ArgumentsMap;

/**
 * The values of the arguments of an Author operation, by argument name.
 */
public class ArgumentValues implements ArgumentsMap {
  /** The values, by argument name. */
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  /**
   * Adds the values of a map, by argument name; they replace the values the arguments had.
   *
   * @param argumentValues The values, by argument name.
   */
  public void addAll(Map argumentValues) {
    for (Object entry : argumentValues.entrySet()) {
      Map.Entry<?, ?> argument = (Map.Entry<?, ?>) entry;
      values.put(String.valueOf(argument.getKey()), argument.getValue());
    }
  }

  /**
   * @param argumentName The name of an argument.
   * @return Its value, <code>null</code> when it has none.
   */
  public Object getArgumentValue(String argumentName) {
    return values.get(argumentName);
  }

  /**
   * @param argumentName The name of an argument.
   * @param value Its value.
   */
  public void setArgumentValue(String argumentName, String value) {
    values.put(argumentName, value);
  }
}

package ro.dalvetec.ecss.extensions;

import java.util.Map;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;

/**
 * The argument values.
 */
public class ArgumentValues implements ArgumentsMap {
  /**
   * Add all.
   */
  public void addAll(Map map) {
  }

  /**
   * Gets the argument value.
   */
  public Object getArgumentValue(String text) {
    return null;
  }

  /**
   * Sets the argument value.
   */
  public void setArgumentValue(String text, String text2) {
  }
}

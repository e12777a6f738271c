package ro.dalvetec.ecss.extensions;

import java.util.Map;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;

/**
 * The argument values.
 */
public interface ArgumentValues extends ArgumentsMap {
  /**
   * Add all.
   */
  void addAll(Map map);

  /**
   * Gets the argument value.
   */
  Object getArgumentValue(String text);

  /**
   * Sets the argument value.
   */
  void setArgumentValue(String text, String text2);
}

package ro.dalvetec.ecss.webapp;

import java.util.Collections;
import java.util.Map;

/**
 * The parameters a web author editing session was opened with (the session attributes), read by
 * name and type.
 */
public class ParameterMap {
  /** A map with no parameters. */
  public static final ParameterMap EMPTY = new ParameterMap(Collections.<String, Object>emptyMap());

  /** The parameters, by name. */
  private final Map<String, ?> map;

  /**
   * Constructor.
   *
   * @param map The parameters, by name. May be <code>null</code>.
   */
  public ParameterMap(Map<String, ?> map) {
    this.map = map != null ? map : Collections.<String, Object>emptyMap();
  }

  /**
   * Gets a parameter.
   *
   * @param name The parameter name.
   * @return The value, or <code>null</code>.
   */
  public Object get(String name) {
    return map.get(name);
  }

  /**
   * Gets a parameter (the same as {@link #get(String)}).
   *
   * @param name The parameter name.
   * @return The value, or <code>null</code>.
   */
  public Object getParameter(String name) {
    return get(name);
  }

  /**
   * Gets a parameter as a string.
   *
   * @param name The parameter name.
   * @return The value as a string, or <code>null</code> when it is not set.
   */
  public String getString(String name) {
    Object value = map.get(name);
    if (value instanceof String[]) {
      String[] values = (String[]) value;
      return values.length > 0 ? values[0] : null;
    }
    return value != null ? value.toString() : null;
  }

  /**
   * Gets a boolean parameter.
   *
   * @param name The parameter name.
   * @return <code>true</code> only if the parameter is set to true.
   */
  public boolean getBoolean(String name) {
    return isTrue(name);
  }

  /**
   * @param name The parameter name.
   * @return <code>true</code> if the parameter is set to true.
   */
  public boolean isTrue(String name) {
    Object value = map.get(name);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    return "true".equalsIgnoreCase(getString(name));
  }

  /**
   * @param name The parameter name.
   * @return <code>true</code> if the parameter is explicitly set to false.
   */
  public boolean isFalse(String name) {
    Object value = map.get(name);
    if (value instanceof Boolean) {
      return !(Boolean) value;
    }
    return "false".equalsIgnoreCase(getString(name));
  }

  /**
   * @param name The name of a feature's parameter.
   * @return <code>true</code> if the feature is turned off ("false" or "disabled").
   */
  public boolean isDisabled(String name) {
    return isFalse(name) || "disabled".equalsIgnoreCase(getString(name));
  }

}

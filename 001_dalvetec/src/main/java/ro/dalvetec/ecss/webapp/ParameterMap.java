package ro.dalvetec.ecss.webapp;

import java.util.Map;
import ro.dalvetec.ecss.webapp.access.SessionAttributes;

/**
 * The parameter map.
 */
public class ParameterMap {
  /** The empty. */
  public static final ParameterMap EMPTY = null;

  /** The map. */
  private Map<String,CAP#1> map;

  /**
   * Constructor.
   */
  public ParameterMap(Map<String,CAP#1> map) {
    this.map = map;
  }

  /**
   * Gets the .
   */
  public Object get(String text) {
    return null;
  }

  /**
   * Gets the boolean.
   */
  public boolean getBoolean(String text) {
    return false;
  }

  /**
   * Gets the parameter.
   */
  public Object getParameter(String text) {
    return null;
  }

  /**
   * Gets the session attributes.
   */
  public SessionAttributes getSessionAttributes() {
    return null;
  }

  /**
   * Gets the string.
   */
  public String getString(String text) {
    return null;
  }

  /**
   * Tells if disabled.
   */
  public boolean isDisabled(String text) {
    return false;
  }

  /**
   * Tells if false.
   */
  public boolean isFalse(String text) {
    return false;
  }

  /**
   * Tells if true.
   */
  public boolean isTrue(String text) {
    return false;
  }
}

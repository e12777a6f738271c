package ro.dalvetec.ecss.css.properties;

/**
 * The css properties registry.
 */
public class CssPropertiesRegistry {
  /**
   * Gets the property names.
   */
  public static Object getPropertyNames() {
    return null;
  }
}

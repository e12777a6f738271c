package ro.dalvetec.ecss.css.properties;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import ro.dalvetec.ecss.css.Styles;

/**
 * The CSS properties that the styles engine computes for each node.
 */
public class CssPropertiesRegistry {

  /**
   * No instances.
   */
  private CssPropertiesRegistry() {
  }

  /**
   * @return The names of the computed CSS properties, in a fixed order.
   */
  public static Set<String> getPropertyNames() {
    return new LinkedHashSet<String>(Arrays.asList(Styles.getPropertyNames()));
  }
}

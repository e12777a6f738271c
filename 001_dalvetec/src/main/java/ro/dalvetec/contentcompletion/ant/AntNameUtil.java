package ro.dalvetec.contentcompletion.ant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of Ant attributes that hold property names (as opposed to property references).
 */
public final class AntNameUtil {

  /** Attributes whose value is the name of a property, set or tested. */
  private static final Set<String> PROPERTY_NAME_ATTRIBUTES = new HashSet<String>(Arrays.asList(
      "property", "if", "unless", "addproperty", "outputproperty", "errorproperty",
      "resultproperty", "timeoutproperty"));

  private AntNameUtil() {
  }

  /**
   * @param attributeName An attribute name.
   * @return <code>true</code> when its value is a property name.
   */
  public static boolean isPropertyNameAttribute(String attributeName) {
    return attributeName != null && PROPERTY_NAME_ATTRIBUTES.contains(attributeName);
  }

  /** @see #isPropertyNameAttribute(String) */
  public static boolean isPropertyAttribute(String attributeName) {
    return isPropertyNameAttribute(attributeName);
  }
}

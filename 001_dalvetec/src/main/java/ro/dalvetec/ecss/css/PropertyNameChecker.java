package ro.dalvetec.ecss.css;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.w3c.css.sac.LexicalUnit;

/**
 * The property name checker.
 */
public class PropertyNameChecker {
  /**
   * The properties whose value is a list of units, all of which count.
   */
  private static final Set<String> MULTI_VALUED = new HashSet<String>(Arrays.asList(
      "content", "counter-reset", "counter-increment", "counter-set", "quotes", "string-set",
      "font-family", "font", "margin", "padding", "border", "border-width", "border-style",
      "border-color", "border-radius", "border-top", "border-right", "border-bottom",
      "border-left", "background", "background-image", "background-position", "list-style",
      "outline", "text-decoration", "text-shadow", "box-shadow", "transform", "columns",
      "size"));

  /**
   * Expand shorthand.
   */
  public static Object expandShorthand(String text, LexicalUnit lexicalUnit, boolean flag, Object value, Object value2, String text2) {
    return null;
  }

  /**
   * @param propertyName A property name.
   * @return <code>true</code> if the value of the property is a list of units that all count,
   * such as the content or the margin shorthand.
   */
  public static boolean isMultiValueProperty(String propertyName) {
    return propertyName != null && MULTI_VALUED.contains(propertyName.toLowerCase());
  }

  /**
   * @param propertyName A property name.
   * @return <code>true</code> if the value of the property is a list of units that all count.
   */
  public static boolean isMultiValued(String propertyName) {
    return isMultiValueProperty(propertyName);
  }

  /**
   * Owns all lexical units.
   */
  public static boolean ownsAllLexicalUnits(String text) {
    return false;
  }

  /** The media types. */
  private static List<String> mediaTypes;

  /**
   * Sets the media types.
   */
  public static void setMediaTypes(List<String> list) {
    mediaTypes = list;
  }
}

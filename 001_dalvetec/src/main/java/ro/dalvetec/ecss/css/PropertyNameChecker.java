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
   * Splits a shorthand property declaration into the declarations of the properties it stands for.
   *
   * @param propertyName The name of the shorthand property.
   * @param value The value of the declaration.
   * @param important <code>true</code> when the declaration is marked important.
   * @param declarationFactory Makes each declaration the shorthand is split into.
   * @param errorHandler Receives the problems found while splitting.
   * @param cssSystemId The system ID of the style sheet the declaration comes from.
   * @return The result of the split.
   */
  public static Object expandShorthand(String propertyName, LexicalUnit value, boolean important, Object declarationFactory, Object errorHandler, String cssSystemId) {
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
   * Tells whether all the lexical units of a property's value are recognized by the parser.
   *
   * @param propertyName The name of the property.
   * @return <code>true</code> if all the lexical units of the property are recognized.
   */
  public static boolean ownsAllLexicalUnits(String propertyName) {
    return false;
  }

  /** The media types. */
  private static List<String> mediaTypes;

  /**
   * Sets the media types the style sheets are read for.
   *
   * @param types The media types.
   */
  public static void setMediaTypes(List<String> types) {
    mediaTypes = types;
  }
}

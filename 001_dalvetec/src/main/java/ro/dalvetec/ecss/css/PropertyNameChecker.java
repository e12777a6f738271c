package ro.dalvetec.ecss.css;

import java.util.List;
import org.w3c.css.sac.LexicalUnit;

/**
 * The property name checker.
 */
public class PropertyNameChecker {
  /**
   * Expand shorthand.
   */
  public static Object expandShorthand(String text, LexicalUnit lexicalUnit, boolean flag, Object value, Object value2, String text2) {
    return null;
  }

  /**
   * Tells if multi value property.
   */
  public static boolean isMultiValueProperty(String text) {
    return false;
  }

  /**
   * Tells if multi valued.
   */
  public boolean isMultiValued(String text) {
    return false;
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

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
  public static Object expandShorthand(String text, LexicalUnit lexicalUnit, boolean flag, PropertyDeclarationFactory propertyDeclarationFactory, CssErrorHandler cssErrorHandler, String text2) {
    return null;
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

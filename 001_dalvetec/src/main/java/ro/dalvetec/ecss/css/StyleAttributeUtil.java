package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The style attribute util.
 */
public class StyleAttributeUtil {
  /**
   * Gets the attribute value.
   */
  public static AttrValue getAttributeValue(AuthorElement authorElement, String text, String text2) {
    return null;
  }

  /**
   * Resolve attribute name.
   */
  public static String resolveAttributeName(AuthorElement authorElement, String text, String text2) {
    return null;
  }

  /**
   * To css text.
   */
  public static String toCssText(LexicalUnit lexicalUnit) {
    return null;
  }
}

package ro.dalvetec.ecss.dita;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The dita link util.
 */
public class DitaLinkUtil {
  /**
   * Has attribute.
   */
  public static boolean hasAttribute(CIElement cIElement, String text) {
    return false;
  }

  /**
   * Has default value.
   */
  public static boolean hasDefaultValue(CIElement cIElement, String text, String text2) {
    return false;
  }

  /**
   * Prepare link insertion.
   */
  public static void prepareLinkInsertion(AuthorAccess authorAccess) {
  }
}

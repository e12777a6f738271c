package ro.dalvetec.ecss.dita;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The dita link util.
 */
public class DitaLinkUtil {
  /**
   * Tells if the schema declares an attribute on an element.
   *
   * @param cIElement The element of the schema.
   * @param name The attribute name.
   * @return <code>true</code> when the element declares the attribute.
   */
  public static boolean hasAttribute(CIElement cIElement, String name) {
    return findAttribute(cIElement, name) != null;
  }

  /**
   * Tells if a value is the default that the schema gives an attribute.
   *
   * @param cIElement The element of the schema, may be <code>null</code>.
   * @param name The attribute name.
   * @param value The value.
   * @return <code>true</code> when the value is the attribute's default.
   */
  public static boolean hasDefaultValue(CIElement cIElement, String name, String value) {
    CIAttribute attribute = findAttribute(cIElement, name);
    return attribute != null && value != null && value.equals(attribute.getDefaultValue());
  }

  /**
   * @param cIElement The element of the schema, may be <code>null</code>.
   * @param name The attribute name.
   * @return The attribute the element declares under the name, or <code>null</code>.
   */
  private static CIAttribute findAttribute(CIElement cIElement, String name) {
    if (cIElement != null && cIElement.getAttributes() != null) {
      for (CIAttribute attribute : cIElement.getAttributes()) {
        if (name.equals(attribute.getName())) {
          return attribute;
        }
      }
    }
    return null;
  }

  /**
   * Prepare link insertion.
   */
  public static void prepareLinkInsertion(AuthorAccess authorAccess) {
  }
}

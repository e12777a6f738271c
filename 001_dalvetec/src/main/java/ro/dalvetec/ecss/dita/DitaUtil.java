package ro.dalvetec.ecss.dita;

import org.xml.sax.Attributes;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Tells DITA elements apart.
 */
public class DitaUtil {
  /**
   * Tells if an element is a DITA element: its class attribute starts with "- " or "+ ".
   *
   * @param authorElement The element, may be <code>null</code>.
   * @return <code>true</code> for a DITA element.
   */
  public static boolean isDitaElement(AuthorElement authorElement) {
    AttrValue classValue = authorElement != null ? authorElement.getAttribute("class") : null;
    String cls = classValue != null ? classValue.getValue() : null;
    return cls != null && (cls.startsWith("- ") || cls.startsWith("+ "));
  }

  /**
   * Tells if an element declares its specializations as DITA 2.0 does, in the "specializations"
   * attribute that replaces "domains", so its "domains" attribute is not checked.
   *
   * @param attributes The attributes of the element.
   * @return <code>true</code> when the element has a "specializations" attribute.
   */
  public static boolean isDomainsEnabled(Attributes attributes) {
    return attributes.getValue("specializations") != null;
  }
}

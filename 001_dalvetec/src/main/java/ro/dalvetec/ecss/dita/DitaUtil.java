package ro.dalvetec.ecss.dita;

import org.xml.sax.Attributes;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The dita util.
 */
public class DitaUtil {
  /**
   * Tells if dita element.
   */
  public static boolean isDitaElement(AuthorElement authorElement) {
    return false;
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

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
   * Tells if domains enabled.
   */
  public static boolean isDomainsEnabled(Attributes attributes) {
    return false;
  }
}

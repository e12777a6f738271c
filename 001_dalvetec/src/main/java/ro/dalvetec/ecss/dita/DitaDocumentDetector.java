package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Detects DITA documents by their root element.
 */
public class DitaDocumentDetector {
  /**
   * Tells if an element is the root of a DITA document: a topic or a map by its class, or a
   * "dita" element holding several topics.
   *
   * @param authorElement The root element, may be <code>null</code>.
   * @return <code>true</code> for the root of a DITA document.
   */
  public static boolean isDitaRoot(AuthorElement authorElement) {
    if (authorElement == null) {
      return false;
    }
    AttrValue classValue = authorElement.getAttribute("class");
    String cls = classValue != null ? classValue.getValue() : null;
    return "dita".equals(authorElement.getLocalName())
        || (cls != null && (cls.contains(" topic/topic ") || cls.contains(" map/map ")));
  }
}

package ro.dalvetec.net.protocol.http.abstraction.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds elements in the DOM of an answer by namespace and local name.
 */
public final class DomUtil {

  /**
   * Utility class.
   */
  private DomUtil() {
  }

  /**
   * @param root The element to search in.
   * @param localName The local name, "*" for any.
   * @param namespace The namespace, "*" for any.
   * @return The descendant elements with the name, in document order.
   */
  public static NodeList findElementsNS(Element root, String localName, String namespace) {
    return root.getElementsByTagNameNS(namespace, localName);
  }

  /**
   * Same as {@link #findElementsNS(Element, String, String)}.
   *
   * @param root The element to search in.
   * @param localName The local name, "*" for any.
   * @param namespace The namespace, "*" for any.
   * @return The descendant elements with the name, in document order.
   */
  public static NodeList getElementsByTagNameNS(Element root, String localName, String namespace) {
    return findElementsNS(root, localName, namespace);
  }
}

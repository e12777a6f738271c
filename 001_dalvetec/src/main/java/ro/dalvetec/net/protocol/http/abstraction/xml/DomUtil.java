package ro.dalvetec.net.protocol.http.abstraction.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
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
   * @param root The element or document to search in.
   * @param localName The local name, "*" for any.
   * @param namespace The namespace, "*" for any.
   * @return The descendant elements with the name, in document order; none in another node.
   */
  public static NodeList findElementsNS(Node root, String localName, String namespace) {
    if (root instanceof Element) {
      return ((Element) root).getElementsByTagNameNS(namespace, localName);
    } else if (root instanceof Document) {
      return ((Document) root).getElementsByTagNameNS(namespace, localName);
    }
    return new NodeList() {
      @Override
      public Node item(int index) {
        return null;
      }

      @Override
      public int getLength() {
        return 0;
      }
    };
  }

  /**
   * Same as {@link #findElementsNS(Node, String, String)}.
   *
   * @param root The element or document to search in.
   * @param localName The local name, "*" for any.
   * @param namespace The namespace, "*" for any.
   * @return The descendant elements with the name, in document order.
   */
  public static NodeList getElementsByTagNameNS(Node root, String localName, String namespace) {
    return findElementsNS(root, localName, namespace);
  }
}

package ro.dalvetec.xml.xpath;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.XPathContext;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Finds the namespaces declared in a document, to evaluate XPath expressions that name its
 * elements with prefixes.
 */
public final class XPathNamespaceResolver {

  /**
   * No instances.
   */
  private XPathNamespaceResolver() {
  }

  /**
   * Collects the namespace declarations of a DOM document, in document order, and makes the
   * declarations of its root element the namespace context of an XPath context.
   *
   * @param source The document, a {@link DOMSource}; other sources declare nothing.
   * @param context The XPath context, may be <code>null</code>.
   * @return The prefix first declared for each namespace, by namespace ("" for a default one).
   */
  public static Map<String, String> collectNamespaces(Source source, XPathContext context) {
    Map<String, String> prefixes = new LinkedHashMap<String, String>();
    Node node = source instanceof DOMSource ? ((DOMSource) source).getNode() : null;
    if (node != null) {
      collect(node, prefixes);
      if (context != null) {
        Node root = node instanceof Document ? ((Document) node).getDocumentElement() : node;
        context.setNamespaceContext(new PrefixResolverDefault(root));
      }
    }
    return prefixes;
  }

  /**
   * Adds the namespaces declared on a node and its descendants.
   */
  private static void collect(Node node, Map<String, String> prefixes) {
    NamedNodeMap attributes = node.getAttributes();
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attribute = (Attr) attributes.item(i);
        String name = attribute.getName();
        String prefix = null;
        if (XMLConstants.XMLNS_ATTRIBUTE.equals(name)) {
          prefix = "";
        } else if (name.startsWith(XMLConstants.XMLNS_ATTRIBUTE + ":")) {
          prefix = name.substring(XMLConstants.XMLNS_ATTRIBUTE.length() + 1);
        }
        String namespace = attribute.getValue();
        if (prefix != null && !namespace.isEmpty()) {
          String known = prefixes.get(namespace);
          // A prefixed declaration is preferred to a default one for the same namespace.
          if (known == null || (known.isEmpty() && !prefix.isEmpty())) {
            prefixes.put(namespace, prefix);
          }
        }
      }
    }
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      collect(child, prefixes);
    }
  }

  /**
   * Turns the prefixes by namespace into namespaces by prefix, giving each namespace declared only
   * as the default one a prefix of its own: {@link XPathNamespaceUtil#DEFAULT_PREFIX}, followed by a
   * number when taken.
   *
   * @param prefixes The prefix of each namespace, as {@link #collectNamespaces(Source, XPathContext)}
   * gives them.
   * @param reservedPrefixes Prefixes not to give.
   * @return The namespace of each prefix.
   */
  public static Map<String, String> getPrefixToNamespaceMapping(Map<String, String> prefixes,
      String[] reservedPrefixes) {
    Set<String> taken = new HashSet<String>(Arrays.asList(reservedPrefixes));
    taken.addAll(prefixes.values());
    Map<String, String> namespaces = new LinkedHashMap<String, String>();
    for (Map.Entry<String, String> entry : prefixes.entrySet()) {
      String prefix = entry.getValue();
      if (prefix.isEmpty()) {
        prefix = XPathNamespaceUtil.DEFAULT_PREFIX;
        for (int i = 1; taken.contains(prefix); i++) {
          prefix = XPathNamespaceUtil.DEFAULT_PREFIX + i;
        }
        taken.add(prefix);
      }
      namespaces.put(prefix, entry.getKey());
    }
    return namespaces;
  }
}

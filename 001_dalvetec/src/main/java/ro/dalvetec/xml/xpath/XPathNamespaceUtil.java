package ro.dalvetec.xml.xpath;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The prefix to namespace map an XPath expression built from a document is evaluated with.
 */
public final class XPathNamespaceUtil {

  /** The prefix given to a namespace no conventional prefix is known for. */
  public static final String DEFAULT_PREFIX = "ns";

  /** Conventional prefixes, by namespace. */
  private static final Map<String, String> KNOWN_PREFIXES = new HashMap<String, String>();
  static {
    KNOWN_PREFIXES.put("http://www.w3.org/1999/XSL/Transform", "xsl");
    KNOWN_PREFIXES.put("http://www.w3.org/2001/XMLSchema", "xs");
    KNOWN_PREFIXES.put("http://www.w3.org/1999/xhtml", "html");
    KNOWN_PREFIXES.put("http://www.w3.org/2000/svg", "svg");
    KNOWN_PREFIXES.put("http://www.w3.org/1998/Math/MathML", "mml");
    KNOWN_PREFIXES.put("http://www.w3.org/1999/XSL/Format", "fo");
    KNOWN_PREFIXES.put("http://docbook.org/ns/docbook", "db");
    KNOWN_PREFIXES.put("http://www.tei-c.org/ns/1.0", "tei");
    KNOWN_PREFIXES.put("http://relaxng.org/ns/structure/1.0", "rng");
    KNOWN_PREFIXES.put("http://purl.oclc.org/dsdl/schematron", "sch");
    KNOWN_PREFIXES.put("http://www.w3.org/ns/xproc", "p");
    KNOWN_PREFIXES.put("http://schemas.xmlsoap.org/wsdl/", "wsdl");
  }

  /**
   * No instances.
   */
  private XPathNamespaceUtil() {
  }

  /**
   * @return An empty map that keeps the order the prefixes are put in, so the first prefix found
   * for a namespace is always the same one.
   */
  public static Map<String, String> createNamespaceMap() {
    return new LinkedHashMap<String, String>();
  }

  /**
   * Completes the mappings of a document: the root element's namespace, when it is the default
   * one (the root has no prefix), gets a prefix too, as an XPath step cannot name an element of
   * the default namespace without one. A conventional prefix is used when one is known and free,
   * otherwise {@link #DEFAULT_PREFIX} followed by a number if needed.
   *
   * @param mappings The prefix to namespace mappings of the document, completed in place.
   * @param contentType The content type of the editor; the namespaces are told from the root
   * element, whatever the type.
   * @param rootNamespace The namespace of the root element, <code>null</code> or empty for none.
   * @param rootQName The qualified name of the root element.
   */
  public static void addDefaultMappings(Map<String, String> mappings, int contentType,
      String rootNamespace, String rootQName) {
    if (rootNamespace == null || rootNamespace.isEmpty()) {
      return;
    }
    for (Map.Entry<String, String> entry : mappings.entrySet()) {
      if (!entry.getKey().isEmpty() && rootNamespace.equals(entry.getValue())) {
        // The namespace can already be named.
        return;
      }
    }
    String prefix = KNOWN_PREFIXES.get(rootNamespace);
    if (prefix == null || mappings.containsKey(prefix)) {
      prefix = DEFAULT_PREFIX;
      int n = 1;
      while (mappings.containsKey(prefix)) {
        prefix = DEFAULT_PREFIX + n++;
      }
    }
    mappings.put(prefix, rootNamespace);
  }
}

package org.w3c.flute.parser;

// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * Helpers of the CSS parser.
 */
public final class ParserUtil {

  /**
   * No instances.
   */
  private ParserUtil() {
  }

  /**
   * Splits an attribute name written in CSS (<code>prefix|name</code> or <code>name</code>).
   *
   * @param name The attribute name.
   * @param namespaces Namespace URI by prefix, declared by the style sheet.
   * @return The namespace URI (<code>null</code> for none) and the local name.
   */
  public static String[] getAttrNSURIAndLocal(String name, Map<String, String> namespaces) {
    int idx = name.indexOf('|');
    if (idx < 0) {
      return new String[] {null, name};
    }
    String prefix = name.substring(0, idx);
    String uri = "*".equals(prefix) ? "*" : namespaces != null ? namespaces.get(prefix) : null;
    return new String[] {uri, name.substring(idx + 1)};
  }
}

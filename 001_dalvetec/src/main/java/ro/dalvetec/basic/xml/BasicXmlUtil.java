package ro.dalvetec.basic.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Basic XML utilities: qualified names, escaping and unescaping, XML names, prologs, DOM text and
 * user data.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class BasicXmlUtil {

  /**
   * The user data key under which the original order of the attributes of an element is kept.
   */
  public static final String ATTRIBUTES_ORDER = "attributes.order";

  /**
   * No instances.
   */
  private BasicXmlUtil() {
  }

  /**
   * Which characters {@link BasicXmlUtil#escape(String, EscapeSelectionOptions)} escapes.
   */
  public static class EscapeSelectionOptions {
    /** Escape <code>&amp;</code>. */
    final boolean amp;
    /** Escape <code>&gt;</code>. */
    final boolean gt;
    /** Escape <code>&lt;</code>. */
    final boolean lt;
    /** Escape the apostrophe. */
    final boolean apos;
    /** Escape the double quote. */
    final boolean quot;
    /** Escape tabs, new lines and carriage returns as character references. */
    final boolean whitespace;
    /** Escape the characters above 127 as character references. */
    final boolean nonAscii;
    /** Write character references in hexadecimal. */
    final boolean hex;
    /** Escape the characters whose code is above this one; 0 for none. */
    final int aboveCode;

    /**
     * Constructor.
     *
     * @param amp Escape <code>&amp;</code>.
     * @param lt Escape <code>&lt;</code>.
     * @param quot Escape the double quote.
     * @param apos Escape the apostrophe.
     * @param gt Escape <code>&gt;</code>.
     * @param whitespace Escape tabs and line ends as character references.
     * @param aboveCode Escape the characters whose code is above this one; 0 for none.
     * @param hex Write character references in hexadecimal.
     */
    public EscapeSelectionOptions(boolean amp, boolean lt, boolean quot, boolean apos, boolean gt,
        boolean whitespace, int aboveCode, boolean hex) {
      this(amp, gt, lt, apos, quot, whitespace, false, hex, aboveCode, false, false);
    }

    /**
     * Constructor.
     *
     * @param amp Escape <code>&amp;</code>.
     * @param gt Escape <code>&gt;</code>.
     * @param lt Escape <code>&lt;</code>.
     * @param apos Escape the apostrophe.
     * @param quot Escape the double quote.
     * @param whitespace Escape tabs and line ends as character references.
     * @param nonAscii Escape the characters above 127 as character references.
     * @param hex Write character references in hexadecimal.
     * @param aboveCode Escape the characters whose code is above this one; 0 for none.
     * @param unused1 Kept for the callers' form, not used.
     * @param unused2 Kept for the callers' form, not used.
     */
    public EscapeSelectionOptions(boolean amp, boolean gt, boolean lt, boolean apos, boolean quot,
        boolean whitespace, boolean nonAscii, boolean hex, int aboveCode, boolean unused1, boolean unused2) {
      this.amp = amp;
      this.gt = gt;
      this.lt = lt;
      this.apos = apos;
      this.quot = quot;
      this.whitespace = whitespace;
      this.nonAscii = nonAscii;
      this.hex = hex;
      this.aboveCode = aboveCode;
    }
  }

  /**
   * Which references {@link BasicXmlUtil#unescape(String, UnescapeSelectionOptions)} replaces.
   */
  public static class UnescapeSelectionOptions {
    /** Replace <code>&amp;gt;</code>. */
    final boolean gt;
    /** Replace <code>&amp;lt;</code>. */
    final boolean lt;
    /** Replace <code>&amp;quot;</code>. */
    final boolean quot;
    /** Replace <code>&amp;apos;</code>. */
    final boolean apos;
    /** Replace <code>&amp;amp;</code>. */
    final boolean amp;
    /** Replace character references. */
    final boolean charRefs;

    /**
     * Constructor.
     *
     * @param gt Replace <code>&amp;gt;</code>.
     * @param lt Replace <code>&amp;lt;</code>.
     * @param quot Replace <code>&amp;quot;</code>.
     * @param apos Replace <code>&amp;apos;</code>.
     * @param amp Replace <code>&amp;amp;</code>.
     * @param charRefs Replace character references.
     */
    public UnescapeSelectionOptions(boolean gt, boolean lt, boolean quot, boolean apos, boolean amp, boolean charRefs) {
      this.gt = gt;
      this.lt = lt;
      this.quot = quot;
      this.apos = apos;
      this.amp = amp;
      this.charRefs = charRefs;
    }
  }

  // ---------------------------------------------------------------- names

  /**
   * @param qName A qualified name.
   * @return The part after the colon, the whole name if it has none.
   */
  public static String getLocalName(String qName) {
    if (qName == null) {
      return null;
    }
    return qName.substring(qName.indexOf(':') + 1);
  }

  /**
   * @param qName A qualified name.
   * @return The prefix (proxy) of the name, empty if it has none.
   */
  public static String getProxy(String qName) {
    if (qName == null) {
      return null;
    }
    int colon = qName.indexOf(':');
    return colon == -1 ? "" : qName.substring(0, colon);
  }

  /**
   * Writes a qualified name in the compact (Clark) notation, <code>{namespace}local</code>, or
   * just the local name when it is in no namespace. The prefix is resolved with the rules of
   * attribute and XSLT names: an unprefixed name is in no namespace.
   *
   * @param qName The qualified name, may be <code>null</code>.
   * @param mapping The prefix mappings in scope, may be <code>null</code>.
   * @param ignoreCase <code>true</code> to write the local name in lower case, for comparisons
   *          that ignore the case.
   * @return The compact notation; the name unchanged when its prefix is not mapped.
   */
  public static String getCompactNotation(String qName, ProxyNamespaceMapping mapping, boolean ignoreCase) {
    if (qName == null) {
      return null;
    }
    String trimmed = qName.trim();
    String prefix = getProxy(trimmed);
    String local = getLocalName(trimmed);
    if (ignoreCase) {
      local = local.toLowerCase(java.util.Locale.ROOT);
    }
    String namespace = resolveAttributePrefix(prefix, mapping);
    if (namespace == null) {
      return ignoreCase ? prefix + (prefix.isEmpty() ? "" : ":") + local : trimmed;
    }
    return namespace.isEmpty() ? local : "{" + namespace + "}" + local;
  }

  /**
   * Tells whether a qualified name, resolved with the given mappings, is the name given by its
   * namespace and local name. An unprefixed qualified name is in no namespace.
   *
   * @param name The local name.
   * @param namespace The namespace, <code>null</code> or empty for none.
   * @param qName The qualified name to compare.
   * @param mapping The prefix mappings in scope of the qualified name, may be <code>null</code>.
   * @param ignoreCase <code>true</code> to compare the local names ignoring the case.
   * @return <code>true</code> if they name the same thing.
   */
  public static boolean isEqual(String name, String namespace, String qName, ProxyNamespaceMapping mapping,
      boolean ignoreCase) {
    if (name == null || qName == null) {
      return name == null && qName == null;
    }
    String trimmed = qName.trim();
    String local = getLocalName(trimmed);
    boolean sameLocal = ignoreCase ? name.equalsIgnoreCase(local) : name.equals(local);
    if (!sameLocal) {
      return false;
    }
    String qNamespace = resolveAttributePrefix(getProxy(trimmed), mapping);
    if (qNamespace == null) {
      return false;
    }
    String expected = namespace == null ? "" : namespace;
    return expected.equals(qNamespace);
  }

  /**
   * @param prefix The prefix, empty for none.
   * @param mapping The mappings, may be <code>null</code>.
   * @return The namespace: empty for no prefix, <code>null</code> for a prefix not mapped.
   */
  private static String resolveAttributePrefix(String prefix, ProxyNamespaceMapping mapping) {
    if (prefix == null || prefix.isEmpty()) {
      return "";
    }
    if (mapping != null) {
      return mapping.getNamespaceForAttributePrefix(prefix);
    }
    if ("xml".equals(prefix)) {
      return "http://www.w3.org/XML/1998/namespace";
    }
    return null;
  }

  /**
   * @param name A name, maybe in Clark notation (<code>{namespace}local</code>).
   * @return The namespace (<code>null</code> if the name has none) and the local name.
   */
  public static String[] detectNamespaceClark(String name) {
    if (name != null && name.startsWith("{")) {
      int close = name.indexOf('}');
      if (close != -1) {
        return new String[] {name.substring(1, close), name.substring(close + 1)};
      }
    }
    return new String[] {null, name};
  }

  /**
   * Compares two namespaces, <code>null</code> being the same as the empty namespace.
   *
   * @param ns1 A namespace.
   * @param ns2 A namespace.
   * @return <code>true</code> if they are the same.
   */
  public static boolean equalNS(String ns1, String ns2) {
    return (ns1 == null ? "" : ns1).equals(ns2 == null ? "" : ns2);
  }

  /**
   * @param name A name.
   * @return <code>true</code> if it is an XML name (colons allowed).
   */
  public static boolean isValidXMLName(String name) {
    if (name == null || name.isEmpty()) {
      return false;
    }
    int i = 0;
    while (i < name.length()) {
      int c = name.codePointAt(i);
      if (i == 0 ? !isNameStartChar(c) : !isNameChar(c)) {
        return false;
      }
      i += Character.charCount(c);
    }
    return true;
  }

  /**
   * @param name A name.
   * @return <code>true</code> if it is a qualified name: one or two XML names without colon,
   *         separated by a colon.
   */
  public static boolean isValidQName(String name) {
    if (name == null) {
      return false;
    }
    int colon = name.indexOf(':');
    if (colon == -1) {
      return isValidXMLName(name);
    }
    String prefix = name.substring(0, colon);
    String local = name.substring(colon + 1);
    return local.indexOf(':') == -1 && isValidXMLName(prefix) && isValidXMLName(local);
  }

  /**
   * @param c A code point.
   * @return <code>true</code> if it may start an XML name.
   */
  private static boolean isNameStartChar(int c) {
    return c == ':' || c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
        || (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
        || (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || (c >= 0x200C && c <= 0x200D)
        || (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
        || (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0xEFFFF);
  }

  /**
   * @param c A code point.
   * @return <code>true</code> if it may stand in an XML name.
   */
  private static boolean isNameChar(int c) {
    return isNameStartChar(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
        || (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
  }

  // ---------------------------------------------------------------- escaping

  /**
   * Escapes <code>&amp; &lt; &gt; " '</code>.
   *
   * @param text The text.
   * @return The escaped text.
   */
  public static String escape(String text) {
    return escape(text, new EscapeSelectionOptions(true, true, true, true, true, false, false, false, 0, false, false));
  }

  /**
   * Escapes the characters the options select.
   *
   * @param text The text.
   * @param options The options.
   * @return The escaped text, <code>null</code> for <code>null</code>.
   */
  public static String escape(String text, EscapeSelectionOptions options) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length() + 16);
    int i = 0;
    while (i < text.length()) {
      int c = text.codePointAt(i);
      i += Character.charCount(c);
      if (c == '&' && options.amp) {
        sb.append("&amp;");
      } else if (c == '<' && options.lt) {
        sb.append("&lt;");
      } else if (c == '>' && options.gt) {
        sb.append("&gt;");
      } else if (c == '"' && options.quot) {
        sb.append("&quot;");
      } else if (c == '\'' && options.apos) {
        sb.append("&apos;");
      } else if ((options.whitespace && (c == '\n' || c == '\r' || c == '\t'))
          || (options.nonAscii && c > 127) || (options.aboveCode > 0 && c > options.aboveCode)) {
        sb.append(options.hex ? "&#x" + Integer.toHexString(c).toUpperCase() : "&#" + c).append(';');
      } else {
        sb.appendCodePoint(c);
      }
    }
    return sb.toString();
  }

  /**
   * Escapes a value for an attribute: <code>&amp; &lt; " '</code> and the line ends and tabs,
   * which the parser would normalize.
   *
   * @param value The value.
   * @return The escaped value.
   */
  public static String escapeAttributeValue(String value) {
    return escape(value, new EscapeSelectionOptions(true, false, true, true, true, true, false, false, 0, false, false));
  }

  /**
   * Escapes a value for an attribute in double quotes: <code>&amp; &lt; "</code>.
   *
   * @param value The value.
   * @return The escaped value.
   */
  public static String escapeXMLDoubleQuotedAttrValue(String value) {
    return escape(value, new EscapeSelectionOptions(true, false, true, false, true, false, false, false, 0, false, false));
  }

  /**
   * Escapes a text for an element content: <code>&amp; &lt; &gt;</code>.
   *
   * @param text The text.
   * @return The escaped text.
   */
  public static String escapeXMLText(String text) {
    return escape(text, new EscapeSelectionOptions(true, true, true, false, false, false, false, false, 0, false, false));
  }

  /**
   * Replaces the references the options select.
   *
   * @param text The text.
   * @param options The options.
   * @return The text with the references replaced, <code>null</code> for <code>null</code>.
   * @throws UnescapeParseException If a character reference is malformed.
   */
  public static String unescape(String text, UnescapeSelectionOptions options) throws UnescapeParseException {
    if (text == null || text.indexOf('&') == -1) {
      return text;
    }
    StringBuilder sb = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      int semi = c == '&' ? text.indexOf(';', i) : -1;
      if (semi == -1) {
        sb.append(c);
        i++;
        continue;
      }
      String name = text.substring(i + 1, semi);
      String replacement = null;
      if ("amp".equals(name) && options.amp) {
        replacement = "&";
      } else if ("lt".equals(name) && options.lt) {
        replacement = "<";
      } else if ("gt".equals(name) && options.gt) {
        replacement = ">";
      } else if ("quot".equals(name) && options.quot) {
        replacement = "\"";
      } else if ("apos".equals(name) && options.apos) {
        replacement = "'";
      } else if (options.charRefs && name.startsWith("#")) {
        replacement = new String(Character.toChars(parseCharRef(name)));
      }
      if (replacement == null) {
        sb.append(c);
        i++;
      } else {
        sb.append(replacement);
        i = semi + 1;
      }
    }
    return sb.toString();
  }

  /**
   * Replaces <code>&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos;</code> and the character references.
   *
   * @param text The text.
   * @return The unescaped text.
   * @throws UnescapeParseException If a character reference is malformed.
   */
  public static String unescape(String text) throws UnescapeParseException {
    return unescape(text, new UnescapeSelectionOptions(true, true, true, true, true, true));
  }

  /**
   * @param ref A character reference without <code>&amp;</code> and <code>;</code>, as <code>#65</code>.
   * @return The code point.
   * @throws UnescapeParseException If it is malformed.
   */
  private static int parseCharRef(String ref) throws UnescapeParseException {
    try {
      int code = ref.startsWith("#x") || ref.startsWith("#X")
          ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
      if (!Character.isValidCodePoint(code)) {
        throw new UnescapeParseException("Invalid character reference: &" + ref + ";");
      }
      return code;
    } catch (java.lang.NumberFormatException e) {
      throw new UnescapeParseException("Invalid character reference: &" + ref + ";");
    }
  }

  // ---------------------------------------------------------------- prolog and PIs

  /**
   * Gives the value of a pseudo-attribute of a processing instruction's data
   * (<code>name="value"</code>).
   *
   * @param data The data.
   * @param name The pseudo-attribute.
   * @param unescape <code>true</code> to replace the references in the value.
   * @return The value, or <code>null</code> if the pseudo-attribute is not there.
   */
  public static String getFromPIDataPseudoAttribute(String data, String name, boolean unescape) {
    if (data == null) {
      return null;
    }
    int from = 0;
    while (true) {
      int idx = data.indexOf(name, from);
      if (idx == -1) {
        return null;
      }
      from = idx + name.length();
      boolean startOk = idx == 0 || Character.isWhitespace(data.charAt(idx - 1));
      int j = from;
      while (j < data.length() && Character.isWhitespace(data.charAt(j))) {
        j++;
      }
      if (!startOk || j >= data.length() || data.charAt(j) != '=') {
        continue;
      }
      j++;
      while (j < data.length() && Character.isWhitespace(data.charAt(j))) {
        j++;
      }
      if (j >= data.length() || (data.charAt(j) != '"' && data.charAt(j) != '\'')) {
        continue;
      }
      int end = data.indexOf(data.charAt(j), j + 1);
      if (end == -1) {
        return null;
      }
      String value = data.substring(j + 1, end);
      if (unescape) {
        try {
          value = unescape(value);
        } catch (UnescapeParseException e) {
          // Keep the raw value.
        }
      }
      return value;
    }
  }

  /**
   * Gives the XML declaration at the start of a document's text.
   *
   * @param text The text.
   * @return The declaration (<code>&lt;?xml ... ?&gt;</code>), or an empty string if there is none.
   */
  public static String extractXMLProlog(String text) {
    if (text == null) {
      return "";
    }
    int start = text.startsWith("\uFEFF") ? 1 : 0;
    if (text.startsWith("<?xml", start) && text.length() > start + 5
        && (Character.isWhitespace(text.charAt(start + 5)) || text.charAt(start + 5) == '?')) {
      int end = text.indexOf("?>", start);
      if (end != -1) {
        return text.substring(0, end + 2);
      }
    }
    return "";
  }

  /**
   * @param prolog A text.
   * @return The line and the column (both from 1) right after its end.
   */
  public static int[] getPrologEndLineAndColumn(String prolog) {
    int line = 1;
    int column = 1;
    for (int i = 0; prolog != null && i < prolog.length(); i++) {
      char c = prolog.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 >= prolog.length() || prolog.charAt(i + 1) != '\n'))) {
        line++;
        column = 1;
      } else if (c != '\r') {
        column++;
      }
    }
    return new int[] {line, column};
  }

  // ---------------------------------------------------------------- DOM

  /**
   * @param node A node.
   * @return The text of all its descendant text and CDATA nodes, empty for <code>null</code>.
   */
  public static String getAllText(Node node) {
    StringBuilder sb = new StringBuilder();
    appendText(node, sb);
    return sb.toString();
  }

  /**
   * @param node A node.
   * @param sb Receives the text.
   */
  private static void appendText(Node node, StringBuilder sb) {
    if (node == null) {
      return;
    }
    if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
      sb.append(node.getNodeValue());
    }
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      appendText(child, sb);
    }
  }

  /**
   * @param node A node.
   * @return Its text content, <code>null</code> for <code>null</code>.
   */
  public static String getTextContent(Node node) {
    return node == null ? null : node.getTextContent();
  }

  /**
   * Replaces the children of an element by a text.
   *
   * @param element The element.
   * @param text The text.
   */
  public static void setTextContent(Element element, String text) {
    element.setTextContent(text);
  }

  /**
   * @param node A node.
   * @param key The key.
   * @return The user data kept under the key, or <code>null</code>.
   */
  public static Object getUserdata(Node node, String key) {
    return node.getUserData(key);
  }

  /**
   * Keeps user data on a node.
   *
   * @param node The node.
   * @param key The key.
   * @param data The data.
   * @param handler Notified when the node is cloned, imported or renamed; may be <code>null</code>.
   * @return The data kept before under the key.
   */
  public static Object setUserdata(Node node, String key, Object data, UserDataHandler handler) {
    return node.setUserData(key, data, handler);
  }

  /**
   * Keeps on a node the original order of its attributes.
   *
   * @param node The node.
   * @param order The qualified names of the attributes, in order.
   */
  public static void setAttributesOrderData(Node node, String[] order) {
    node.setUserData(ATTRIBUTES_ORDER, order, null);
  }
}

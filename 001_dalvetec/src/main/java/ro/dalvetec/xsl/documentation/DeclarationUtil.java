package ro.dalvetec.xsl.documentation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Reads the top-level declarations of a stylesheet (templates, functions, parameters...) for its
 * documentation.
 */
public final class DeclarationUtil {
  /** The XSLT namespace. */
  private static final String XSLT_NS = "http://www.w3.org/1999/XSL/Transform";

  /**
   * No instances.
   */
  private DeclarationUtil() {
  }

  /**
   * @param declaration An XSLT declaration element.
   * @return The kind of the declaration: "template", "function", "parameter", "variable",
   *         "attributeSet", "output", "key", "decimalFormat" or "characterMap"; <code>null</code>
   *         for any other element.
   */
  public static String getDeclarationType(Element declaration) {
    String localName = declaration.getLocalName() != null ? declaration.getLocalName()
        : BasicXmlUtil.getLocalName(declaration.getNodeName());
    switch (localName) {
      case "template":
      case "function":
      case "variable":
      case "output":
      case "key":
        return localName;
      case "param":
        return "parameter";
      case "attribute-set":
        return "attributeSet";
      case "decimal-format":
        return "decimalFormat";
      case "character-map":
        return "characterMap";
      default:
        return null;
    }
  }

  /**
   * @param function An xsl:function element.
   * @return The number of its parameters.
   */
  public static int getArity(Element function) {
    int arity = 0;
    for (Node child = function.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && XSLT_NS.equals(child.getNamespaceURI())
          && "param".equals(child.getLocalName())) {
        arity++;
      }
    }
    return arity;
  }

  /**
   * @param qName The qualified name of a declaration.
   * @param namespaceMapping The prefixes in scope.
   * @return The namespace of the name: that of its prefix, empty for an unprefixed name (names of
   *         declarations are not in the default namespace); <code>null</code> for an unbound
   *         prefix.
   */
  public static String getNamespace(String qName, ProxyNamespaceMapping namespaceMapping) {
    int colon = qName.indexOf(':');
    if (colon == -1) {
      return "";
    }
    return namespaceMapping != null ? namespaceMapping.getNamespaceForPrefix(qName.substring(0, colon)) : null;
  }
}

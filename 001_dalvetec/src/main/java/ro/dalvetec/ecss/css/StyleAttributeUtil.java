package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * Finds the attributes that the style sheets name by local name and namespace.
 */
public class StyleAttributeUtil {

  /**
   * No instances.
   */
  private StyleAttributeUtil() {
  }

  /**
   * @param element An element.
   * @param localName The local name of the attribute.
   * @param namespace The namespace of the attribute; <code>null</code> or empty for none.
   * @return The value of the attribute, or <code>null</code> if the element does not have it.
   */
  public static AttrValue getAttributeValue(AuthorElement element, String localName,
      String namespace) {
    String name = resolveAttributeName(element, localName, namespace);
    return name != null ? element.getAttribute(name) : null;
  }

  /**
   * @param element An element.
   * @param localName The local name of the attribute.
   * @param namespace The namespace of the attribute; <code>null</code> or empty for none.
   * @return The qualified name the attribute has on the element, or <code>null</code> if the
   * element does not have it.
   */
  public static String resolveAttributeName(AuthorElement element, String localName,
      String namespace) {
    if (element == null || localName == null) {
      return null;
    }
    boolean noNamespace = namespace == null || namespace.isEmpty();
    for (int i = 0; i < element.getAttributesCount(); i++) {
      String qName = element.getAttributeAtIndex(i);
      int colon = qName.indexOf(':');
      String prefix = colon > 0 ? qName.substring(0, colon) : null;
      String local = colon > 0 ? qName.substring(colon + 1) : qName;
      if (localName.equals(local)) {
        if (prefix == null) {
          if (noNamespace) {
            return qName;
          }
        } else if (!noNamespace) {
          String uri = "xml".equals(prefix) ? "http://www.w3.org/XML/1998/namespace" : null;
          NamespaceContext context = element.getNamespaceContext();
          if (uri == null && context != null) {
            uri = context.getNamespaceForPrefix(prefix);
          }
          if (namespace.equals(uri)) {
            return qName;
          }
        }
      }
    }
    return null;
  }

  /**
   * @param unit A CSS value.
   * @return The value written as CSS.
   */
  public static String toCssText(LexicalUnit unit) {
    if (unit instanceof LexicalUnitImpl) {
      return ((LexicalUnitImpl) unit).serialize();
    }
    StringBuilder sb = new StringBuilder();
    for (LexicalUnit u = unit; u != null; u = u.getNextLexicalUnit()) {
      if (u != unit) {
        sb.append(' ');
      }
      switch (u.getLexicalUnitType()) {
        case LexicalUnit.SAC_INTEGER:
          sb.append(u.getIntegerValue());
          break;
        case LexicalUnit.SAC_PERCENTAGE:
          sb.append(u.getFloatValue()).append('%');
          break;
        case LexicalUnit.SAC_STRING_VALUE:
          sb.append('"').append(u.getStringValue()).append('"');
          break;
        default:
          if (u.getDimensionUnitText() != null) {
            sb.append(u.getFloatValue()).append(u.getDimensionUnitText());
          } else if (u.getStringValue() != null) {
            sb.append(u.getStringValue());
          } else {
            sb.append(u.getFloatValue());
          }
          break;
      }
    }
    return sb.toString();
  }
}

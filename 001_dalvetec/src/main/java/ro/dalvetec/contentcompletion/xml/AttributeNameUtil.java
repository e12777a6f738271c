package ro.dalvetec.contentcompletion.xml;

import java.util.List;
import java.util.UUID;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Writes the rest of a start tag for an element proposed by content completion: the attributes the
 * schema asks for, written with the prefixes in scope, then optionally the end of the tag, the
 * proposed children and the end tag.
 */
public final class AttributeNameUtil {
  /** The prefix given to attribute namespaces that have none in scope, followed by a number. */
  private static final String GENERATED_PREFIX = "ns";

  /**
   * No instances.
   */
  private AttributeNameUtil() {
  }

  /**
   * Appends the fixed and required attributes of an element, leaving the start tag open.
   *
   * @param sb Receives the text; it holds the start of the tag.
   * @param element The element.
   * @param insertFixed <code>true</code> to write the attributes with a fixed value.
   * @param insertRequired <code>true</code> to write the required attributes.
   * @param mapping The prefixes in scope; the declarations written are added to it.
   * @param tagAutoclose <code>true</code> to also end the tag and write the end tag.
   * @param idProvider The document the element goes into, may be <code>null</code>.
   */
  public static void appendAttributes(StringBuilder sb, CIElement element, boolean insertFixed,
      boolean insertRequired, ProxyNamespaceMapping mapping, boolean tagAutoclose, SystemIdProvider idProvider) {
    appendAttributes(sb, element, null, false, false, false, false, insertFixed, insertRequired, false,
        tagAutoclose, mapping, false, idProvider);
  }

  /**
   * Appends the attributes of an element that the settings ask for and, optionally, the end of the
   * tag, the proposed children and the end tag.
   *
   * @param sb Receives the text; it holds the start of the tag (its name, with or without '&lt;').
   * @param element The element.
   * @param caretPosition When not <code>null</code>, its first item receives the offset in
   *          <code>sb</code> where the caret goes after insertion.
   * @param insertDefaulted <code>true</code> to write the attributes that have a default value.
   * @param insertAll <code>true</code> to write every attribute the element may have.
   * @param childrenOnNewLines <code>true</code> to put each proposed child on its own line.
   * @param addGuessElements <code>true</code> to write the children the schema makes likely.
   * @param insertFixed <code>true</code> to write the attributes with a fixed value.
   * @param insertRequired <code>true</code> to write the required attributes.
   * @param cursorForced <code>true</code> to put the caret in the first attribute left empty.
   * @param tagAutoclose <code>true</code> to end the tag and write the end tag.
   * @param mapping The prefixes in scope; the declarations written are added to it.
   * @param isFullInsert <code>true</code> to propose, under each proposed child, its own likely
   *          children too.
   * @param idProvider The document the element goes into, may be <code>null</code>.
   */
  public static void appendAttributes(StringBuilder sb, CIElement element, int[] caretPosition,
      boolean insertDefaulted, boolean insertAll, boolean childrenOnNewLines, boolean addGuessElements,
      boolean insertFixed, boolean insertRequired, boolean cursorForced, boolean tagAutoclose,
      ProxyNamespaceMapping mapping, boolean isFullInsert, SystemIdProvider idProvider) {
    int caret = -1;
    List<CIAttribute> attributes = element.getAttributes();
    if (attributes != null) {
      for (CIAttribute attribute : attributes) {
        boolean insert = insertAll
            || (insertFixed && attribute.isFixed())
            || (insertRequired && attribute.isRequired())
            || (insertDefaulted && attribute.hasDefaultValue());
        if (insert && attribute.getName() != null) {
          String value = attribute.getDefaultValue();
          if (value == null) {
            value = "";
          }
          String qName = attributeQName(sb, attribute, mapping);
          sb.append(' ').append(qName).append("=\"");
          if (cursorForced && caret == -1 && value.isEmpty()) {
            caret = sb.length();
          }
          sb.append(escape(value)).append('"');
        }
      }
    }
    if (tagAutoclose) {
      if (element.isEmpty()) {
        sb.append("/>");
        if (caret == -1) {
          caret = sb.length();
        }
      } else {
        sb.append('>');
        if (caret == -1) {
          caret = sb.length();
        }
        if (addGuessElements) {
          appendChildren(sb, element, childrenOnNewLines, insertFixed, insertRequired, mapping, isFullInsert, idProvider);
        }
        sb.append("</").append(element.getQName()).append('>');
      }
    }
    if (caretPosition != null && caretPosition.length > 0) {
      caretPosition[0] = caret == -1 ? sb.length() : caret;
    }
  }

  /**
   * Writes the proposed children of an element, each with its fixed and required attributes.
   */
  private static void appendChildren(StringBuilder sb, CIElement element, boolean childrenOnNewLines,
      boolean insertFixed, boolean insertRequired, ProxyNamespaceMapping mapping, boolean recursive,
      SystemIdProvider idProvider) {
    List<CIElement> children = element.getGuessElements();
    if (children == null || children.isEmpty()) {
      return;
    }
    for (CIElement child : children) {
      if (childrenOnNewLines) {
        sb.append('\n');
      }
      sb.append('<').append(child.getQName());
      appendAttributes(sb, child, null, false, false, childrenOnNewLines, recursive, insertFixed,
          insertRequired, false, true, mapping, recursive, idProvider);
    }
    if (childrenOnNewLines) {
      sb.append('\n');
    }
  }

  /**
   * The name of an attribute as written in the tag: a namespace is given the prefix in scope for
   * it, or a new prefix declared on the tag.
   */
  private static String attributeQName(StringBuilder sb, CIAttribute attribute, ProxyNamespaceMapping mapping) {
    String name = attribute.getName();
    String namespace = attribute.getNamespace();
    if (namespace == null || namespace.isEmpty() || attribute.isAttributeNameQualified()) {
      return name;
    }
    if ("http://www.w3.org/XML/1998/namespace".equals(namespace)) {
      return "xml:" + name;
    }
    String prefix = mapping != null ? mapping.getPrefixForAttributeNamespace(namespace) : null;
    if (prefix == null || prefix.isEmpty()) {
      int i = 1;
      while (mapping != null && mapping.getNamespaceForPrefix(GENERATED_PREFIX + i) != null) {
        i++;
      }
      prefix = GENERATED_PREFIX + i;
      sb.append(" xmlns:").append(prefix).append("=\"").append(escape(namespace)).append('"');
      if (mapping != null) {
        mapping.addMapping(prefix, namespace);
      }
    }
    return prefix + ":" + name;
  }

  /**
   * Proposes a value for a required ID attribute of an element: its local name followed by a
   * unique suffix, so the value is a valid and unique XML name.
   *
   * @param elementQName The qualified name of the element.
   * @return The ID value, such as "section_1f3a9c2e".
   */
  public static String computeValue(String elementQName) {
    String localName = elementQName != null ? elementQName.substring(elementQName.indexOf(':') + 1) : "";
    if (localName.isEmpty()) {
      localName = "id";
    }
    return localName + "_" + UUID.randomUUID().toString().substring(0, 8);
  }

  /**
   * @return The value with the characters that end or break an attribute value escaped.
   */
  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}

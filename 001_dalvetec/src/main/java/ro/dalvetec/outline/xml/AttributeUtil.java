package ro.dalvetec.outline.xml;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.document.LineDocumentBase;

/**
 * Reads the attributes of start tags from a document and finds attributes by name or offset.
 */
public final class AttributeUtil {

  /** The namespace of namespace declarations. */
  private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";
  /** The namespace of the "xml" prefix. */
  private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";
  /** The longest tag read. */
  private static final int MAX_TAG = 1 << 20;

  private AttributeUtil() {
  }

  /**
   * Creates an attribute at the given offsets.
   *
   * @param qName The qualified name.
   * @param value The value.
   * @param namespace The namespace, or <code>null</code>.
   * @param nameStart The offset of the name.
   * @param nameEnd The offset after the name.
   * @param valueStart The offset of the value, after its quote.
   * @param valueEnd The offset after the value.
   * @param prefix The prefix; <code>null</code> to take it from the name.
   * @return The attribute.
   */
  public static Attribute createAttribute(String qName, String value, String namespace, int nameStart,
      int nameEnd, int valueStart, int valueEnd, String prefix) {
    if (prefix == null) {
      int colon = qName.indexOf(':');
      prefix = colon > 0 ? qName.substring(0, colon) : "";
    }
    Attribute attribute = new Attribute(qName, value, namespace, prefix);
    attribute.setNameStartOffset(nameStart);
    attribute.setNameEndOffset(nameEnd);
    attribute.setValueStartOffset(valueStart);
    attribute.setValueEndOffset(valueEnd);
    return attribute;
  }

  /**
   * Reads the attributes of the start tag of an element.
   *
   * @param mapping Resolves the prefixes of the attributes; <code>null</code> leaves prefixed
   * attributes with no namespace.
   * @param item The start tag token item.
   * @param doc The document.
   * @return The attributes, with document offsets, or <code>null</code> with no item or document.
   * @throws BadLocationException When the tag is outside the document.
   */
  public static Attribute[] getAttributes(ProxyNamespaceMapping mapping, XmlTokenItem item, LineDocumentBase doc)
      throws BadLocationException {
    return getAttributes(mapping, item, doc, false);
  }

  /**
   * Reads the attributes of the start tag of an element.
   *
   * @param mapping Resolves the prefixes of the attributes, or <code>null</code>.
   * @param item The start tag token item.
   * @param doc The document.
   * @param html <code>true</code> for HTML, whose attribute names are matched in lower case.
   * @return The attributes, with document offsets, or <code>null</code> with no item or document.
   * @throws BadLocationException When the tag is outside the document.
   */
  public static Attribute[] getAttributes(ProxyNamespaceMapping mapping, XmlTokenItem item,
      LineDocumentBase doc, boolean html) throws BadLocationException {
    if (item == null || doc == null) {
      return null;
    }
      int start = doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
      String text = doc.getText(start, Math.min(doc.getLength() - start, MAX_TAG));
      int i = text.startsWith("<") ? 1 : 0;
      while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '>'
          && text.charAt(i) != '/') {
        i++;
      }
      int attrStart = i;
      char quote = 0;
      while (i < text.length()) {
        char c = text.charAt(i);
        if (quote != 0) {
          if (c == quote) {
            quote = 0;
          }
        } else if (c == '"' || c == '\'') {
          quote = c;
        } else if (c == '>' || c == '<') {
          break;
        }
        i++;
      }
      int attrEnd = i > attrStart && text.charAt(i - 1) == '/' && quote == 0 ? i - 1 : i;
      List<Attribute> parsed = new AttributeParser(start + attrStart, text.substring(attrStart, attrEnd)).getAttributes();
      for (Attribute a : parsed) {
        a.setNamespace(namespaceOf(a, mapping));
      }
      return parsed.toArray(new Attribute[0]);
  }

  private static String namespaceOf(Attribute a, ProxyNamespaceMapping mapping) {
    String prefix = a.getPrefix();
    if (a.isNamespaceDeclaration() || a.isDefaultNamespaceDeclaration()) {
      return XMLNS_NS;
    }
    if (prefix == null || prefix.isEmpty()) {
      return null;
    }
    if ("xml".equals(prefix)) {
      return XML_NS;
    }
    return mapping != null ? mapping.getNamespaceForAttributePrefix(prefix) : null;
  }

  /**
   * @param name The qualified name.
   * @param attributes The attributes, or <code>null</code>.
   * @return The attribute with that qualified name, or <code>null</code>.
   */
  public static Attribute findAttribute(String name, Attribute[] attributes) {
    if (attributes != null) {
      for (Attribute a : attributes) {
        if (a.getQName().equals(name)) {
          return a;
        }
      }
    }
    return null;
  }

  /**
   * @param localName The local name.
   * @param namespace The namespace; <code>null</code> or empty for no namespace.
   * @param attributes The attributes, or <code>null</code>.
   * @return The attribute with that local name in that namespace, or <code>null</code>.
   */
  public static Attribute findAttribute(String localName, String namespace, Attribute[] attributes) {
    String ns = namespace == null ? "" : namespace;
    if (attributes != null) {
      for (Attribute a : attributes) {
        String ans = a.getNamespace() == null ? "" : a.getNamespace();
        if (a.getLocalName().equals(localName) && ans.equals(ns)) {
          return a;
        }
      }
    }
    return null;
  }

  /**
   * @param attributes The attributes, or <code>null</code>.
   * @param offset A document offset.
   * @param inValueOnly <code>true</code> to match only offsets in the value.
   * @return The attribute at the offset (its end included), or <code>null</code>.
   */
  public static Attribute getAttributeAtOffset(Attribute[] attributes, int offset, boolean inValueOnly) {
    return getAttributeAtOffset(attributes, offset, inValueOnly, true);
  }

  /**
   * @param attributes The attributes, or <code>null</code>.
   * @param offset A document offset.
   * @param inValueOnly <code>true</code> to match only offsets in the value.
   * @param includeEnd <code>true</code> to match the offset just after the attribute too.
   * @return The attribute at the offset, or <code>null</code>.
   */
  public static Attribute getAttributeAtOffset(Attribute[] attributes, int offset, boolean inValueOnly,
      boolean includeEnd) {
    if (attributes != null) {
      for (Attribute a : attributes) {
        int start = inValueOnly ? a.getValueStartOffset() : a.getNameStartOffset();
        int end = a.getValueEndOffset();
        if (offset >= start && (offset < end || includeEnd && offset == end)) {
          return a;
        }
      }
    }
    return null;
  }

  /**
   * Reads the attributes of a start tag and finds the one at an offset.
   *
   * @param doc The document.
   * @param item The start tag token item.
   * @param mapping Resolves prefixes, or <code>null</code>.
   * @param offset A document offset.
   * @param inValueOnly <code>true</code> to match only offsets in the value.
   * @return The attribute at the offset, or <code>null</code>.
   */
  public static Attribute getAttributeAtOffset(LineDocumentBase doc, XmlTokenItem item,
      ProxyNamespaceMapping mapping, int offset, boolean inValueOnly) throws BadLocationException {
    return getAttributeAtOffset(getAttributes(mapping, item, doc), offset, inValueOnly);
  }

  /**
   * @param attributes The attributes, or <code>null</code>.
   * @return The namespace declarations among them, as {prefix, namespace}; the default
   * namespace has the empty prefix.
   */
  public static List<String[]> getNamespaceDeclarations(Attribute[] attributes) {
    List<String[]> result = new ArrayList<String[]>();
    if (attributes != null) {
      for (Attribute a : attributes) {
        if (a.isDefaultNamespaceDeclaration()) {
          result.add(new String[] {"", a.getValue()});
        } else if (a.isNamespaceDeclaration()) {
          result.add(new String[] {a.getLocalName(), a.getValue()});
        }
      }
    }
    return result;
  }
}

package ro.dalvetec.ui.treetable.model.nodes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;

/**
 * Utilities of the components of the tables: their sort names and order, and the attributes and
 * namespaces of their elements (read from the text of the start tags).
 */
public class ComponentUtil {

  /** An attribute in a start tag. */
  private static final Pattern ATTRIBUTE =
      Pattern.compile("([\\w:.\\-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /**
   * Puts the components of a system id first.
   */
  public static class SystemIdKey implements Comparator<TreeNodeBase> {
    /** The system id shown first. */
    private final String systemId;

    /**
     * @param systemId The system id shown first.
     */
    public SystemIdKey(String systemId) {
      this.systemId = systemId;
    }

    @Override
    public int compare(TreeNodeBase a, TreeNodeBase b) {
      return firstThen(a, b, TreeNodeBase.SYSTEM_ID, systemId);
    }
  }

  /**
   * Puts the components of a namespace first.
   */
  public static class NamespaceKey implements Comparator<TreeNodeBase> {
    /** The namespace shown first. */
    private final String namespace;

    /**
     * @param namespace The namespace shown first.
     */
    public NamespaceKey(String namespace) {
      this.namespace = namespace;
    }

    @Override
    public int compare(TreeNodeBase a, TreeNodeBase b) {
      return firstThen(a, b, TreeNodeBase.NAMESPACE, namespace);
    }
  }

  /**
   * Private constructor, static access only.
   */
  private ComponentUtil() {
  }

  /**
   * The nodes whose value of a key is a given one come first, the others are sorted by that
   * value.
   *
   * @param a     A node.
   * @param b     A node.
   * @param key   The key.
   * @param first The value coming first.
   * @return The order.
   */
  static int firstThen(TreeNodeBase a, TreeNodeBase b, String key, String first) {
    Object va = a.getAttributeValue(key);
    Object vb = b.getAttributeValue(key);
    boolean fa = Objects.equals(first, va);
    boolean fb = Objects.equals(first, vb);
    if (fa != fb) {
      return fa ? -1 : 1;
    }
    String sa = va == null ? "" : va.toString();
    String sb = vb == null ? "" : vb.toString();
    return sa.compareTo(sb);
  }

  /**
   * @param node A node.
   * @return The name it is sorted by (its name without prefix), empty if none.
   */
  public static String getSortName(TreeNodeBase node) {
    Object name = node.getAttributeValue(TreeNodeBase.NAME);
    String s = name == null ? "" : name.toString();
    int colon = s.indexOf(':');
    return colon >= 0 ? s.substring(colon + 1) : s;
  }

  /**
   * Orders two nodes of the same sort name: by namespace, then by system id, then by type.
   *
   * @param a A node.
   * @param b A node.
   * @return The order.
   */
  public static int compareTieBreak(TreeNodeBase a, TreeNodeBase b) {
    for (String key : new String[] {TreeNodeBase.NAMESPACE, TreeNodeBase.SYSTEM_ID,
        TreeNodeBase.TYPE}) {
      Object va = a.getAttributeValue(key);
      Object vb = b.getAttributeValue(key);
      String sa = va == null ? "" : va.toString();
      String sb = vb == null ? "" : vb.toString();
      int c = sa.compareTo(sb);
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  /**
   * @param item A start tag.
   * @param doc  The document the tag is read from, null to read the item's own text.
   * @return The attributes written in the tag, with their namespaces; empty if none.
   * @throws BadLocationException When the tag is outside the document.
   */
  public static Attribute[] getAttributes(SyntaxDocumentBase doc, XmlTokenItem item)
      throws BadLocationException {
    String text = item == null ? null : item.getValue();
    if (item != null && doc != null) {
      // The item holds the tag's name only: its attributes are read from the document.
      text = tagText(doc, item);
    }
    return parseAttributes(doc, item, text);
  }

  /**
   * @param item A start tag.
   * @param text The text of the tag.
   * @return The attributes written in the tag.
   */
  private static Attribute[] parseAttributes(SyntaxDocumentBase doc, ITokenItem item,
      String text) {
    List<Attribute> list = new ArrayList<>();
    if (text != null) {
      Matcher m = ATTRIBUTE.matcher(text);
      while (m.find()) {
        String qName = m.group(1);
        String value = m.group(3) != null ? m.group(3) : m.group(4);
        int colon = qName.indexOf(':');
        String prefix = colon > 0 ? qName.substring(0, colon) : "";
        String ns = prefix.isEmpty() || "xmlns".equals(prefix) ? ""
            : resolvePrefix(doc, item, prefix);
        list.add(new Attribute(qName, value, ns, prefix));
      }
    }
    return list.toArray(new Attribute[0]);
  }

  /**
   * @param doc  The document.
   * @param item A start tag of the document.
   * @return The text of the whole tag, from its '&lt;' to its '&gt;' (the end of the document
   *         when it is not closed).
   * @throws BadLocationException When the tag is outside the document.
   */
  private static String tagText(SyntaxDocumentBase doc, ITokenItem item)
      throws BadLocationException {
    int start = doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
    StringBuilder tag = new StringBuilder();
    char quote = 0;
    for (int from = start; from < doc.getLength(); from += 256) {
      String chunk = doc.getText(from, Math.min(256, doc.getLength() - from));
      for (int i = 0; i < chunk.length(); i++) {
        char c = chunk.charAt(i);
        tag.append(c);
        if (quote != 0) {
          quote = c == quote ? 0 : quote;
        } else if (c == '"' || c == '\'') {
          quote = c;
        } else if (c == '>') {
          return tag.toString();
        }
      }
    }
    return tag.toString();
  }

  /**
   * Finds the namespace of a prefix from the declarations of a tag and of its ancestors.
   *
   * @param item   A tag.
   * @param prefix The prefix, empty for the default namespace.
   * @return The namespace, empty if not declared.
   */
  static String resolvePrefix(SyntaxDocumentBase doc, ITokenItem item, String prefix) {
    String decl = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
    for (ITokenItem t = item; t != null; t = t.getParent()) {
      String text = t.getValue();
      if (doc != null) {
        try {
          text = tagText(doc, t);
        } catch (BadLocationException e) {
          // A tag outside the document: its own text is all there is.
        }
      }
      if (text == null) {
        continue;
      }
      Matcher m = ATTRIBUTE.matcher(text);
      while (m.find()) {
        if (decl.equals(m.group(1))) {
          return m.group(3) != null ? m.group(3) : m.group(4);
        }
      }
    }
    return "xml".equals(prefix) ? "http://www.w3.org/XML/1998/namespace" : "";
  }

  /**
   * @param item      A tag.
   * @param doc       The document.
   * @param namespace A namespace.
   * @return <code>true</code> if the element of the tag is in the namespace.
   */
  public static boolean isElementInNamespace(ITokenItem item, SyntaxDocumentBase doc,
      String namespace) {
    if (item == null || item.getName() == null) {
      return false;
    }
    String name = item.getName();
    int colon = name.indexOf(':');
    String prefix = colon > 0 ? name.substring(0, colon) : "";
    return Objects.equals(namespace == null ? "" : namespace, resolvePrefix(doc, item, prefix));
  }
}

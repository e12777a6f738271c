package ro.dalvetec.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.NodeInterractor;
import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * XML helpers: names, base URIs, the text before the root element, whitespace and element search.
 */
public final class XmlUtil {

  /** The version attribute of an XSLT root element. */
  private static final Pattern VERSION = Pattern.compile("\\sversion\\s*=\\s*[\"']([^\"']*)[\"']");

  private XmlUtil() {
  }

  /**
   * The text before the root element and a reader over the whole input.
   */
  public static class PrologExtraction {
    /** The text before the root element's start tag. */
    public String textBeforeRoot;
    /** A reader over the whole input, from its start. */
    public Reader reader;
  }

  /**
   * @param node A node.
   * @return Its base URI.
   */
  public static String getBaseURI(Node node) {
    return node != null ? node.getBaseURI() : null;
  }

  /**
   * @param name A name in Clark notation, "{namespace}local", or a plain name.
   * @return The namespace (or <code>null</code>) and the local name.
   */
  public static String[] detectNamespaceClark(String name) {
    return BasicXmlUtil.detectNamespaceClark(name);
  }

  /**
   * @param qName A qualified name.
   * @return Its local part.
   */
  public static String getLocalName(String qName) {
    return BasicXmlUtil.getLocalName(qName);
  }

  /**
   * Reads the input up to the root element.
   *
   * @param reader The input; read to its end.
   * @param skipDoctype <code>true</code> to leave the DOCTYPE declaration out of the text.
   * @return The text before the root element (<code>null</code> when no root element follows the
   *         prolog) and a reader over the whole input.
   * @throws IOException When reading fails.
   */
  public static PrologExtraction extractTextBeforeRoot(Reader reader, boolean skipDoctype) throws IOException {
    return extractTextBeforeRoot(reader, skipDoctype, false);
  }

  /**
   * Reads the input up to the root element.
   *
   * @param reader The input; read to its end.
   * @param skipDoctype <code>true</code> to leave the DOCTYPE declaration out of the text.
   * @param trim <code>true</code> to trim the text.
   * @return The text before the root element (<code>null</code> when no root element follows the
   *         prolog) and a reader over the whole input.
   * @throws IOException When reading fails.
   */
  public static PrologExtraction extractTextBeforeRoot(Reader reader, boolean skipDoctype, boolean trim)
      throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    String all = sb.toString();
    int i = 0;
    int doctypeStart = -1;
    int doctypeEnd = -1;
    while (i < all.length()) {
      int lt = all.indexOf('<', i);
      if (lt < 0 || lt + 1 >= all.length()) {
        i = all.length();
        break;
      }
      char c = all.charAt(lt + 1);
      if (all.startsWith("<!--", lt)) {
        int e = all.indexOf("-->", lt);
        i = e < 0 ? all.length() : e + 3;
      } else if (c == '?') {
        int e = all.indexOf("?>", lt);
        i = e < 0 ? all.length() : e + 2;
      } else if (all.startsWith("<!DOCTYPE", lt)) {
        int bracket = all.indexOf('[', lt);
        int gt = all.indexOf('>', lt);
        int e = bracket >= 0 && bracket < gt ? all.indexOf("]>", bracket) + 1 : gt;
        doctypeStart = lt;
        doctypeEnd = e <= 0 ? all.length() : e + 1;
        i = doctypeEnd;
      } else {
        i = lt;
        break;
      }
    }
    String text = all.substring(0, Math.min(i, all.length()));
    if (skipDoctype && doctypeStart >= 0) {
      text = all.substring(0, doctypeStart) + all.substring(Math.min(doctypeEnd, text.length()), text.length());
    }
    PrologExtraction result = new PrologExtraction();
    // No element start after the prolog: the input is not well formed and has no text before a root.
    result.textBeforeRoot = i >= all.length() ? null : trim ? text.trim() : text;
    result.reader = new StringReader(all);
    return result;
  }

  /**
   * @param text A text, or <code>null</code>.
   * @param replacement What each run of whitespace becomes; <code>null</code> for one space.
   * @return The text, trimmed, with its whitespace replaced.
   */
  public static String stripWhitespaces(String text, String replacement) {
    if (text == null) {
      return null;
    }
    return text.trim().replaceAll("\\s+",
        Matcher.quoteReplacement(replacement == null ? " " : replacement));
  }

  /**
   * Replaces, in place, each run of whitespace in the text of a node and its descendants.
   *
   * @param node A node, or <code>null</code>.
   * @param replacement What each run of whitespace becomes; <code>null</code> for one space.
   */
  public static void stripWhitespaces(Node node, String replacement) {
    if (node == null) {
      return;
    }
    if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
      node.setNodeValue(node.getNodeValue().replaceAll("\\s+",
          Matcher.quoteReplacement(replacement == null ? " " : replacement)));
    } else {
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
        stripWhitespaces(child, replacement);
      }
    }
  }

  /**
   * @param reader A stylesheet, or its start.
   * @return The version attribute of its root element, or <code>null</code>, also when it cannot
   *         be read.
   */
  public static String getStylesheetVersion(Reader reader) {
    StringBuilder root = new StringBuilder();
    try {
      PrologExtraction p = extractTextBeforeRoot(reader, false);
      if (p.textBeforeRoot == null) {
        return null;
      }
      int c;
      p.reader.skip(p.textBeforeRoot.length());
      while ((c = p.reader.read()) != -1 && c != '>') {
        root.append((char) c);
      }
    } catch (IOException e) {
      return null;
    }
    Matcher m = VERSION.matcher(root);
    return m.find() ? m.group(1) : null;
  }

  /**
   * @param parent An element.
   * @param localName A local name.
   * @param namespace A namespace.
   * @return The descendants of the element with that name, in document order.
   */
  public static List<Element> findElements(Element parent, String localName, String namespace) {
    List<Element> result = new ArrayList<Element>();
    NodeList list = parent.getElementsByTagNameNS(namespace, localName);
    for (int i = 0; i < list.getLength(); i++) {
      result.add((Element) list.item(i));
    }
    return result;
  }

  /**
   * @param node A node.
   * @param max The most characters to return.
   * @return The start of its text content, with "..." when cut.
   */
  public static String getSomeText(Node node, int max) {
    String text = node.getTextContent();
    if (text == null) {
      return "";
    }
    return text.length() > max ? text.substring(0, max) + "..." : text;
  }

  /**
   * Tells whether an XML element is matched by one of the simple paths of the options ("a/b",
   * "/a/b", "//b", with "*" for any name and attribute conditions).
   *
   * @param element The element.
   * @param expressions The paths.
   * @param mustCover <code>true</code> if a path must match the element itself;
   * <code>false</code> if matching one of its ancestors is enough.
   * @return <code>true</code> if a path matches.
   */
  public static boolean isCoveredByXPathExpr(Element element, XPathExpression[] expressions,
      boolean mustCover) {
    return isCoveredByXPathExpr(element, expressions, DomNodeInterractor.INSTANCE, mustCover);
  }

  /**
   * Tells whether a node is matched by one of the simple paths of the options. The last step of a
   * path matches the node, each step before it the parent of the node the next step matched (or,
   * in a path with "//", any ancestor); an absolute path must end at the root element.
   *
   * @param node The node.
   * @param expressions The paths.
   * @param ni Walks the nodes.
   * @param mustCover <code>true</code> if a path must match the node itself; <code>false</code>
   * if matching one of its ancestors is enough.
   * @return <code>true</code> if a path matches.
   */
  public static boolean isCoveredByXPathExpr(Object node, XPathExpression[] expressions,
      NodeInterractor ni, boolean mustCover) {
    if (node == null || expressions == null) {
      return false;
    }
    for (Object n = node; n != null && !ni.isDocumentNode(n); n = ni.getParentNode(n)) {
      for (XPathExpression expression : expressions) {
        if (expression != null && matchesPath(n, expression, ni)) {
          return true;
        }
      }
      if (mustCover) {
        break;
      }
    }
    return false;
  }

  /**
   * @return <code>true</code> if the path matches the node.
   */
  private static boolean matchesPath(Object node, XPathExpression expression, NodeInterractor ni) {
    XPathExpression.Step[] steps = expression.steps;
    if (steps.length == 0) {
      return false;
    }
    Object current = node;
    for (int i = steps.length - 1; i >= 0; i--) {
      if (current == null || ni.isDocumentNode(current)) {
        return false;
      }
      if (i == steps.length - 1 || !expression.descendant) {
        if (!matchesStep(current, steps[i], ni)) {
          return false;
        }
      } else {
        while (current != null && !ni.isDocumentNode(current) && !matchesStep(current, steps[i], ni)) {
          current = ni.getParentNode(current);
        }
        if (current == null || ni.isDocumentNode(current)) {
          return false;
        }
      }
      current = ni.getParentNode(current);
    }
    // An absolute path starts at the root element: nothing but the document above it.
    return !expression.absolute || current == null || ni.isDocumentNode(current);
  }

  /**
   * @return <code>true</code> if the step names the node and its condition holds.
   */
  private static boolean matchesStep(Object node, XPathExpression.Step step, NodeInterractor ni) {
    String stepName = step.name.getLocalPart();
    boolean nameMatches;
    if ("*".equals(stepName)) {
      nameMatches = true;
    } else if (ni.isNamespaceAware()) {
      String ns = step.name.getNamespaceURI();
      String qName = ni.getNodeQName(node);
      nameMatches = stepName.indexOf(':') != -1 ? stepName.equals(qName)
          : stepName.equals(BasicXmlUtil.getLocalName(qName))
              && (ns == null || ns.isEmpty() || ns.equals(ni.getNodeNamespace(node)));
    } else {
      String name = ni.getNodeName(node);
      nameMatches = stepName.indexOf(':') != -1 ? stepName.equals(name)
          : name != null && stepName.equals(BasicXmlUtil.getLocalName(name));
    }
    return nameMatches && (step.condition == null || step.condition.matches(ni, node));
  }

  /**
   * Walks DOM elements.
   */
  private static final class DomNodeInterractor implements NodeInterractor {

    /** The one instance. */
    static final DomNodeInterractor INSTANCE = new DomNodeInterractor();

    @Override
    public boolean isNamespaceAware() {
      return true;
    }

    @Override
    public boolean isDocumentNode(Object node) {
      return ((Node) node).getNodeType() == Node.DOCUMENT_NODE;
    }

    @Override
    public String getNodeQName(Object node) {
      return ((Node) node).getNodeName();
    }

    @Override
    public String getNodeName(Object node) {
      return ((Node) node).getNodeName();
    }

    @Override
    public String getNodeNamespace(Object node) {
      return ((Node) node).getNamespaceURI();
    }

    @Override
    public Object getParentNode(Object node) {
      return ((Node) node).getParentNode();
    }

    /**
     * The callers (the attribute conditions of the paths) pass the local name before the namespace.
     */
    @Override
    public String getAttribute(Object node, String localName, String namespaceURI) {
      Element e = (Element) node;
      // A name in no namespace comes as "": DOM takes null for it.
      String ns = namespaceURI == null || namespaceURI.isEmpty() ? null : namespaceURI;
      return e.hasAttributeNS(ns, localName) ? e.getAttributeNS(ns, localName) : null;
    }

    @Override
    public String getAttribute(Object node, String attrName) {
      Element e = (Element) node;
      return e.hasAttribute(attrName) ? e.getAttribute(attrName) : null;
    }
  }
}

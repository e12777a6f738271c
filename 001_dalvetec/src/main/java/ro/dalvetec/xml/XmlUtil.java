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
   * @return The text before the root element and a reader over the whole input.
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
   * @return The text before the root element and a reader over the whole input.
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
    result.textBeforeRoot = trim ? text.trim() : text;
    result.reader = new StringReader(all);
    return result;
  }

  /**
   * @param text A text, or <code>null</code>.
   * @param replacement What each run of whitespace becomes; <code>null</code> removes them.
   * @return The text with its whitespace replaced.
   */
  public static String stripWhitespaces(String text, String replacement) {
    if (text == null) {
      return null;
    }
    return text.replaceAll("\\s+", replacement == null ? "" : Matcher.quoteReplacement(replacement));
  }

  /**
   * @param reader A stylesheet, or its start.
   * @return The version attribute of its root element, or <code>null</code>.
   * @throws IOException When reading fails.
   */
  public static String getStylesheetVersion(Reader reader) throws IOException {
    PrologExtraction p = extractTextBeforeRoot(reader, false);
    StringBuilder root = new StringBuilder();
    int c;
    p.reader.skip(p.textBeforeRoot.length());
    while ((c = p.reader.read()) != -1 && c != '>') {
      root.append((char) c);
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
}

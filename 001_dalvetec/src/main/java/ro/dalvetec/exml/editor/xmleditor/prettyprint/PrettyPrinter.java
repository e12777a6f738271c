package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;


/**
 * Formats and indents XML documents: the elements that hold only other elements are broken
 * into indented lines, while the text content, the mixed content and the elements that preserve
 * their space are kept as they are.
 */
public final class PrettyPrinter {

  /**
   * How a document is formatted.
   */
  static final class Settings {
    /** <code>true</code> to indent with tabs. */
    boolean useTabs;
    /** The number of spaces of an indent level. */
    int indent = 2;
    /** <code>true</code> to order the attributes by name. */
    boolean sortAttributes;
    /** <code>true</code> to keep the text of mixed content as it is. */
    boolean preserveTextAsItIs;
    /** The names of the elements whose content is kept as it is. */
    Set<String> preserveSpace = new HashSet<>();
    /** The names of the elements whose whitespace-only text is dropped. */
    Set<String> stripSpace = new HashSet<>();
    /** The line separator. */
    String eol = "\n";

    /**
     * Returns the indent of a level.
     *
     * @param level The level.
     * @return The indent.
     */
    String indentOf(int level) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < level; i++) {
        if (useTabs) {
          sb.append('\t');
        } else {
          for (int j = 0; j < indent; j++) {
            sb.append(' ');
          }
        }
      }
      return sb.toString();
    }
  }

  /**
   * Private constructor: static methods only.
   */
  private PrettyPrinter() {
  }

  // ------------------------------------------------------------------- entry points

  /**
   * Formats and indents a document with two spaces.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String prettyPrint(Reader reader, String systemID) throws PrettyPrintException2 {
    return format(reader, systemID, new Settings());
  }

  /**
   * Formats and indents a document.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param useTabs <code>true</code> to indent with tabs.
   * @param indent The number of spaces of an indent level.
   * @param lineWidth The width of the lines; long lines are not broken.
   * @param eol The line separator, <code>null</code> for a line feed.
   * @param state The serializer state, may be <code>null</code>.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String prettyPrint(Reader reader, String systemID, boolean useTabs, int indent,
      int lineWidth, String eol, Object state) throws PrettyPrintException2 {
    Settings s = new Settings();
    s.useTabs = useTabs;
    s.indent = indent;
    if (eol != null) {
      s.eol = eol;
    }
    return format(reader, systemID, s);
  }

  /**
   * Formats and indents a document, see
   * {@link #prettyPrint(Reader, String, boolean, int, int, String, Object)}.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param useTabs <code>true</code> to indent with tabs.
   * @param indent The number of spaces of an indent level.
   * @param lineWidth The width of the lines.
   * @param eol The line separator, <code>null</code> for a line feed.
   * @param state The serializer state, may be <code>null</code>.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String prettyPrintDocument(Reader reader, String systemID, boolean useTabs,
      int indent, int lineWidth, String eol, Object state) throws PrettyPrintException2 {
    return prettyPrint(reader, systemID, useTabs, indent, lineWidth, eol, state);
  }

  /**
   * Formats and indents a document with the formatting options of the editor.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param useTabs <code>true</code> to indent with tabs.
   * @param indent The number of spaces of an indent level.
   * @param lineWidth The width of the lines; long lines are not broken.
   * @param detectIndent Not used: the indent is the given one.
   * @param sortAttributes <code>true</code> to order the attributes by name.
   * @param preserveTextAsItIs <code>true</code> to keep the text of mixed content as it is.
   * @param preserveSpaceElements The elements whose content is kept as it is.
   * @param stripSpaceElements The elements whose whitespace-only text is dropped.
   * @param mixedContentElements The elements always formatted as mixed content.
   * @param breakLineElements The elements with line breaks around them; not used.
   * @param schemaManager The schema of the document; not used.
   * @param breakLineBeforeAttribute Not used: the attributes stay on the element line.
   * @param breakLongAttributes Not used.
   * @param keepEmptyElements Not used.
   * @param preserveEmptyLines Not used.
   * @param preserveAttributeValues Not used: the attribute values are kept as they are.
   * @param indentInlineElements Not used.
   * @param preserveAttrLineBreak Not used.
   * @param eol The line separator, <code>null</code> for a line feed.
   * @param expandEntities Not used: the entities are expanded.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String prettyPrint(Reader reader, String systemID, boolean useTabs, int indent,
      int lineWidth, boolean detectIndent, boolean sortAttributes, boolean preserveTextAsItIs,
      String[] preserveSpaceElements, String[] stripSpaceElements, String[] mixedContentElements,
      Object[] breakLineElements, Object schemaManager,
      boolean breakLineBeforeAttribute, boolean breakLongAttributes, boolean keepEmptyElements,
      boolean preserveEmptyLines, boolean preserveAttributeValues, boolean indentInlineElements,
      boolean preserveAttrLineBreak, String eol, boolean expandEntities)
      throws PrettyPrintException2 {
    Settings s = new Settings();
    s.useTabs = useTabs;
    s.indent = indent;
    s.sortAttributes = sortAttributes;
    s.preserveTextAsItIs = preserveTextAsItIs;
    if (preserveSpaceElements != null) {
      s.preserveSpace.addAll(Arrays.asList(preserveSpaceElements));
    }
    if (stripSpaceElements != null) {
      s.stripSpace.addAll(Arrays.asList(stripSpaceElements));
    }
    if (eol != null) {
      s.eol = eol;
    }
    return format(reader, systemID, s);
  }

  /**
   * Formats and indents a document, keeping some elements as they are.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param useTabs <code>true</code> to indent with tabs.
   * @param indent The number of spaces of an indent level.
   * @param lineWidth The width of the lines; long lines are not broken.
   * @param detectIndent Not used.
   * @param sortAttributes Not used: the attributes keep their order.
   * @param preserveTextAsItIs <code>true</code> to keep the text of mixed content as it is.
   * @param preserveSpaceElements The elements whose content is kept as it is.
   * @param stripSpaceElements Not used.
   * @param mixedContentElements Not used.
   * @param breakLineElements Not used.
   * @param schemaManager Not used.
   * @param stripCarriageReturn Not used.
   * @param unusedOption1 Not used.
   * @param unusedOption2 Not used.
   * @param unusedOption3 Not used.
   * @param unusedOption4 Not used.
   * @param unusedOption5 Not used.
   * @param eol The line separator, <code>null</code> for a line feed.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String format(Reader reader, String systemID, boolean useTabs, int indent,
      int lineWidth, boolean detectIndent, boolean sortAttributes, boolean preserveTextAsItIs,
      String[] preserveSpaceElements, Object stripSpaceElements, Object mixedContentElements,
      Object breakLineElements, Object schemaManager, boolean stripCarriageReturn, boolean unusedOption1,
      boolean unusedOption2, boolean unusedOption3, boolean unusedOption4, boolean unusedOption5, String eol)
      throws PrettyPrintException2 {
    Settings s = new Settings();
    s.useTabs = useTabs;
    s.indent = indent;
    s.preserveTextAsItIs = preserveTextAsItIs;
    if (preserveSpaceElements != null) {
      s.preserveSpace.addAll(Arrays.asList(preserveSpaceElements));
    }
    if (eol != null) {
      s.eol = eol;
    }
    return format(reader, systemID, s);
  }

  /**
   * Formats and indents a document with two spaces.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param unusedOptionA Not used.
   * @param sortAttributes <code>true</code> to order the attributes by name.
   * @param preserveTextAsItIs <code>true</code> to keep the text of mixed content as it is.
   * @param unusedOptionB Not used.
   * @param eol The line separator, <code>null</code> for a line feed.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String format(Reader reader, String systemID, Object unusedOptionA,
      boolean sortAttributes, boolean preserveTextAsItIs, Object unusedOptionB, String eol)
      throws PrettyPrintException2 {
    Settings s = new Settings();
    s.sortAttributes = sortAttributes;
    s.preserveTextAsItIs = preserveTextAsItIs;
    if (eol != null) {
      s.eol = eol;
    }
    return format(reader, systemID, s);
  }

  /**
   * Formats and indents a document with two spaces.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String format(Reader reader, String systemID) throws PrettyPrintException2 {
    return format(reader, systemID, new Settings());
  }

  /**
   * Formats and indents a document with two spaces.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String formatDocument(Reader reader, String systemID) throws PrettyPrintException2 {
    return format(reader, systemID, new Settings());
  }

  /**
   * Formats and indents a document with two spaces.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param keepDeclaration <code>false</code> to drop the XML declaration.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  public static String formatToString(Reader reader, String systemID, boolean keepDeclaration)
      throws PrettyPrintException2 {
    String result = format(reader, systemID, new Settings());
    if (!keepDeclaration && result.startsWith("<?xml")) {
      int end = result.indexOf("?>");
      result = result.substring(end + 2).replaceFirst("^\\s+", "");
    }
    return result;
  }

  /**
   * Formats and indents a document; a document that is not well-formed is returned as it is.
   *
   * @param xml The document.
   * @return The formatted document.
   */
  public static String format(String xml) {
    if (xml == null) {
      return null;
    }
    try {
      return format(new StringReader(xml), null, new Settings());
    } catch (PrettyPrintException2 e) {
      return xml;
    }
  }

  /**
   * Formats and indents a DOM document.
   *
   * @param document The document.
   * @param encoding The encoding written in the XML declaration.
   * @param emptyTags Not used: empty elements are written as empty tags.
   * @param lineLength The width of the lines; long lines are not broken.
   * @param spaceAfterEmptyTag <code>true</code> to write a space before the end of empty tags.
   * @return The formatted document.
   */
  public static String format(Document document, String encoding, Object emptyTags,
      int lineLength, boolean spaceAfterEmptyTag) {
    Settings s = new Settings();
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"").append(encoding != null ? encoding : "UTF-8")
        .append("\"?>").append(s.eol);
    writeTopLevel(document, s, sb);
    String result = sb.toString();
    return spaceAfterEmptyTag ? result.replaceAll("([^ ])/>", "$1 />") : result;
  }

  /**
   * Collapses the whitespace of a text into single spaces and trims it.
   *
   * @param text The text.
   * @return The normalized text, or <code>null</code>.
   */
  public static String normalize(String text) {
    return text == null ? null : text.trim().replaceAll("\\s+", " ");
  }

  /**
   * Writes an element, formatted and indented.
   *
   * @param element The element.
   * @param out Receives the element.
   * @throws IOException If the writer fails.
   */
  public static void prettyPrintElement(Element element, Writer out) throws IOException {
    StringBuilder sb = new StringBuilder();
    writeNode(element, 0, new Settings(), sb);
    out.write(sb.toString());
  }

  /**
   * Writes an element, formatted and indented.
   *
   * @param element The element.
   * @param out Receives the element.
   */
  public static void print(Element element, StringWriter out) {
    StringBuilder sb = new StringBuilder();
    writeNode(element, 0, new Settings(), sb);
    out.write(sb.toString());
  }

  /**
   * Writes an element as a document, after a prolog.
   *
   * @param out Receives the document.
   * @param element The root element.
   * @param prolog The prolog (XML declaration, DOCTYPE), may be <code>null</code>.
   * @param close <code>true</code> to close the writer after writing.
   * @throws IOException When writing fails.
   */
  public static void print(BufferedWriter out, Element element, String prolog, boolean close)
      throws IOException {
    Settings s = new Settings();
    StringBuilder sb = new StringBuilder();
    if (prolog != null) {
      sb.append(prolog);
      if (!prolog.endsWith("\n")) {
        sb.append(s.eol);
      }
    }
    writeNode(element, 0, s, sb);
    sb.append(s.eol);
    out.write(sb.toString());
    out.flush();
    if (close) {
      out.close();
    }
  }

  /**
   * Writes a node, formatted and indented.
   *
   * @param out Receives the node.
   * @param node The node.
   * @param indent The indent of the node's line.
   * @param useTabs <code>true</code> to indent the children with tabs.
   * @throws PrettyPrintException2 When the node cannot be read.
   */
  public static void serializeNode(StringWriter out, Node node, String indent, boolean useTabs)
      throws PrettyPrintException2 {
    Settings s = new Settings();
    s.useTabs = useTabs;
    StringBuilder sb = new StringBuilder(indent != null ? indent : "");
    try {
      writeNode(node, 0, s, sb);
    } catch (DOMException e) {
      throw new PrettyPrintException2(e.getMessage());
    }
    out.write(sb.toString().replace(s.eol, s.eol + (indent != null ? indent : "")));
  }

  // ------------------------------------------------------------------- engine

  /**
   * Parses a document and writes it formatted.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param s How to format.
   * @return The formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  static String format(Reader reader, String systemID, Settings s) throws PrettyPrintException2 {
    String content;
    try {
      content = readAll(reader);
    } catch (IOException e) {
      throw new PrettyPrintException2(e.getMessage());
    }
    Document doc = parse(content, systemID);
    StringBuilder sb = new StringBuilder();
    String trimmed = content.startsWith("\uFEFF") ? content.substring(1) : content;
    if (trimmed.startsWith("<?xml")) {
      int end = trimmed.indexOf("?>");
      sb.append(trimmed, 0, end + 2).append(s.eol);
    }
    writeTopLevel(doc, s, sb);
    return sb.toString();
  }

  /**
   * Reads all the content of a reader.
   *
   * @param reader The reader.
   * @return The content.
   * @throws IOException When reading fails.
   */
  private static String readAll(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    return sb.toString();
  }

  /**
   * Parses a document, keeping its comments and CDATA sections and loading no external DTD.
   *
   * @param content The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @return The DOM.
   * @throws PrettyPrintException2 When the document is not well-formed.
   */
  private static Document parse(String content, String systemID) throws PrettyPrintException2 {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(false);
      f.setCoalescing(false);
      f.setIgnoringComments(false);
      f.setValidating(false);
      try {
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException e) {
        // The parser loads the DTD: the entities it declares are expanded.
      }
      DocumentBuilder b = f.newDocumentBuilder();
      b.setErrorHandler(null);
      InputSource in = new InputSource(new StringReader(content));
      if (systemID != null && !systemID.isEmpty()) {
        in.setSystemId(systemID);
      }
      return b.parse(in);
    } catch (SAXParseException e) {
      throw new PrettyPrintException2(e.getMessage(), e.getLineNumber(), e.getColumnNumber());
    } catch (SAXException | IOException | ParserConfigurationException e) {
      throw new PrettyPrintException2(e.getMessage());
    }
  }

  /**
   * Writes the children of a document, each on its line.
   *
   * @param doc The document.
   * @param s How to format.
   * @param sb Receives the result.
   */
  private static void writeTopLevel(Document doc, Settings s, StringBuilder sb) {
    boolean first = true;
    for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!first) {
        sb.append(s.eol);
      }
      if (n.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
        writeDoctype((DocumentType) n, sb);
      } else {
        writeNode(n, 0, s, sb);
      }
      first = false;
    }
    sb.append(s.eol);
  }

  /**
   * Writes a DOCTYPE declaration.
   *
   * @param dt The declaration.
   * @param sb Receives the result.
   */
  private static void writeDoctype(DocumentType dt, StringBuilder sb) {
    sb.append("<!DOCTYPE ").append(dt.getName());
    if (dt.getPublicId() != null) {
      sb.append(" PUBLIC \"").append(dt.getPublicId()).append("\" \"")
          .append(dt.getSystemId() != null ? dt.getSystemId() : "").append('"');
    } else if (dt.getSystemId() != null) {
      sb.append(" SYSTEM \"").append(dt.getSystemId()).append('"');
    }
    if (dt.getInternalSubset() != null && !dt.getInternalSubset().trim().isEmpty()) {
      sb.append(" [").append(dt.getInternalSubset()).append(']');
    }
    sb.append('>');
  }

  /**
   * Writes a node at an indent level; the caller has written the indent of its first line.
   *
   * @param n The node.
   * @param level The indent level.
   * @param s How to format.
   * @param sb Receives the result.
   */
  static void writeNode(Node n, int level, Settings s, StringBuilder sb) {
    switch (n.getNodeType()) {
      case Node.ELEMENT_NODE:
        writeElement((Element) n, level, s, sb);
        break;
      case Node.TEXT_NODE:
        sb.append(escapeText(n.getNodeValue()));
        break;
      case Node.CDATA_SECTION_NODE:
        sb.append("<![CDATA[").append(n.getNodeValue()).append("]]>");
        break;
      case Node.COMMENT_NODE:
        sb.append("<!--").append(n.getNodeValue()).append("-->");
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        sb.append("<?").append(n.getNodeName());
        if (n.getNodeValue() != null && !n.getNodeValue().isEmpty()) {
          sb.append(' ').append(n.getNodeValue());
        }
        sb.append("?>");
        break;
      case Node.ENTITY_REFERENCE_NODE:
        sb.append('&').append(n.getNodeName()).append(';');
        break;
      default:
        break;
    }
  }

  /**
   * Writes an element: its children on indented lines when it holds only elements, comments and
   * processing instructions, inline otherwise.
   *
   * @param e The element.
   * @param level The indent level.
   * @param s How to format.
   * @param sb Receives the result.
   */
  private static void writeElement(Element e, int level, Settings s, StringBuilder sb) {
    sb.append('<').append(e.getTagName());
    NamedNodeMap attrs = e.getAttributes();
    List<Attr> attributeList = new ArrayList<>();
    for (int i = 0; i < attrs.getLength(); i++) {
      attributeList.add((Attr) attrs.item(i));
    }
    if (s.sortAttributes) {
      attributeList.sort((a, b) -> a.getName().compareTo(b.getName()));
    }
    for (Attr a : attributeList) {
      sb.append(' ').append(a.getName()).append("=\"").append(escapeAttr(a.getValue())).append('"');
    }
    if (!e.hasChildNodes()) {
      sb.append("/>");
      return;
    }
    sb.append('>');
    boolean preserve = s.preserveSpace.contains(e.getTagName())
        || "preserve".equals(e.getAttribute("xml:space"));
    if (preserve) {
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
        writeNode(c, level + 1, s, sb);
      }
    } else if (isBlock(e)) {
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c.getNodeType() == Node.TEXT_NODE) {
          continue;
        }
        sb.append(s.eol).append(s.indentOf(level + 1));
        writeNode(c, level + 1, s, sb);
      }
      sb.append(s.eol).append(s.indentOf(level));
    } else {
      boolean strip = s.stripSpace.contains(e.getTagName());
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c.getNodeType() == Node.TEXT_NODE && !s.preserveTextAsItIs) {
          String text = c.getNodeValue();
          if (strip && text.trim().isEmpty()) {
            continue;
          }
          // Runs of whitespace are one space; the ends of the content are trimmed.
          text = text.replaceAll("\\s+", " ");
          if (c.getPreviousSibling() == null) {
            text = text.replaceFirst("^ ", "");
          }
          if (c.getNextSibling() == null) {
            text = text.replaceFirst(" $", "");
          }
          sb.append(escapeText(text));
        } else {
          writeNode(c, level + 1, s, sb);
        }
      }
    }
    sb.append("</").append(e.getTagName()).append('>');
  }

  /**
   * Tells whether an element holds no significant text: only elements, comments, processing
   * instructions and whitespace.
   *
   * @param e The element.
   * @return <code>true</code> for block content.
   */
  private static boolean isBlock(Element e) {
    boolean hasNonText = false;
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
      short t = c.getNodeType();
      if (t == Node.TEXT_NODE) {
        if (!c.getNodeValue().trim().isEmpty()) {
          return false;
        }
      } else if (t == Node.CDATA_SECTION_NODE || t == Node.ENTITY_REFERENCE_NODE) {
        return false;
      } else {
        hasNonText = true;
      }
    }
    return hasNonText;
  }

  /**
   * Escapes a text node.
   *
   * @param text The text.
   * @return The escaped text.
   */
  private static String escapeText(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Escapes an attribute value.
   *
   * @param value The value.
   * @return The escaped value.
   */
  private static String escapeAttr(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
        .replace("\n", "&#10;").replace("\t", "&#9;");
  }

  /**
   * Writes a formatted document to a writer.
   *
   * @param reader The document.
   * @param systemID The system ID of the document, may be <code>null</code>.
   * @param out Receives the formatted document.
   * @throws PrettyPrintException2 When the document is not well-formed.
   * @throws IOException When writing fails.
   */
  public static void prettyPrint(Reader reader, String systemID, Writer out)
      throws PrettyPrintException2, IOException {
    out.write(prettyPrint(reader, systemID));
  }
}

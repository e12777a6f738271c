package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ro.dalvetec.document.Validatable;

/**
 * Writes a DOM document as markup: the document type, the elements with their attributes, the
 * text with the characters that need it written as entity references, comments, processing
 * instructions and CDATA sections. In HTML mode the document type names the root element and
 * empty elements are written with a space before the slash.
 */
public class HtmlSerializerBase {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(HtmlSerializerBase.class.getName());
  /** Writes the characters. */
  protected BufferedSerializer serializer;
  /** The output format. */
  protected OutputFormat2 format;
  /** The writer, which may tell whether the output is valid so far. */
  protected Validatable validatable = () -> false;
  /** The node being written. */
  protected Node node;
  /** The public identifier of the document type, or <code>null</code>. */
  protected String publicId;
  /** The system identifier of the document type, or <code>null</code>. */
  protected String systemId;
  /** <code>true</code> once the document type was written. */
  protected boolean doctypeWritten;
  /** <code>true</code> to write HTML: empty elements with a space before the slash. */
  protected boolean htmlMode;
  /** <code>true</code> to write the system identifier of the document type on its own line. */
  protected boolean breakLineInDoctype;
  /** Tells the characters the output encoding can write; <code>null</code> for all. */
  private CharsetEncoding charset;
  /** The writer. */
  private Writer writer;

  /**
   * Constructor.
   *
   * @param writer The writer.
   * @param format The output format.
   */
  public HtmlSerializerBase(Writer writer, OutputFormat2 format) {
    this.format = format != null ? format : new OutputFormat2();
    setWriter(writer);
  }

  /**
   * Constructor: the writer is given later, the format is the default one.
   */
  public HtmlSerializerBase() {
    this(new StringWriter(), new OutputFormat2());
  }

  /**
   * @param writer The writer of the output.
   */
  public final void setWriter(Writer writer) {
    this.writer = writer;
    this.serializer = new BufferedSerializer(writer, format);
    if (writer instanceof Validatable) {
      validatable = (Validatable) writer;
    }
  }

  /**
   * Takes the encoding of the output from the format.
   */
  protected void initCharset() {
    try {
      charset = format.getEncoder();
    } catch (UnsupportedEncodingException e) {
      logger.debug(e.getMessage(), e);
      charset = null;
    }
  }

  /**
   * Writes a document.
   *
   * @param document The document.
   * @throws IOException If writing fails.
   */
  public void serialize(Document document) throws IOException {
    doctypeWritten = false;
    initCharset();
    DocumentType doctype = document.getDoctype();
    if (doctype != null) {
      publicId = doctype.getPublicId();
      systemId = doctype.getSystemId();
    } else {
      publicId = format.getDoctypePublic();
      systemId = format.getDoctypeSystem();
    }
    for (Node child = document.getFirstChild(); child != null; child = child.getNextSibling()) {
      write(child);
    }
    serializer.flush();
    writer.flush();
  }

  /**
   * @param current A node to write, with its descendants.
   * @throws IOException If writing fails.
   */
  private void write(Node current) throws IOException {
    node = current;
    switch (current.getNodeType()) {
      case Node.ELEMENT_NODE:
        if (!doctypeWritten && current.getParentNode() instanceof Document && !format.isOmitDoctype()) {
          writeDoctype(current.getNodeName());
        }
        writeElement(current);
        break;
      case Node.TEXT_NODE:
        writeText(current.getNodeValue(), false);
        break;
      case Node.CDATA_SECTION_NODE:
        serializer.writeStartTag("<![CDATA[" + current.getNodeValue() + "]]>", current);
        break;
      case Node.COMMENT_NODE:
        if (!format.isOmitComments()) {
          serializer.writeStartTag("<!--" + current.getNodeValue() + "-->", current);
        }
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        serializer.writeStartTag("<?" + current.getNodeName() + " " + current.getNodeValue() + "?>", current);
        break;
      case Node.ENTITY_REFERENCE_NODE:
        serializer.writeStartTag("&" + current.getNodeName() + ";", current);
        break;
      default:
        break;
    }
  }

  /**
   * @param element An element to write, with its content.
   * @throws IOException If writing fails.
   */
  private void writeElement(Node element) throws IOException {
    StringBuilder tag = new StringBuilder("<").append(element.getNodeName());
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      tag.append(' ').append(attribute.getName()).append("=\"");
      tag.append(escape(attribute.getValue(), true));
      tag.append('"');
    }
    if (element.getFirstChild() == null && !format.isExpandEmptyElements()) {
      tag.append(htmlMode ? " />" : "/>");
      serializer.writeStartTag(tag.toString(), element);
      return;
    }
    tag.append('>');
    serializer.writeStartTag(tag.toString(), element);
    boolean raw = format.isNonEscapingElement(element.getNodeName());
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (raw && child.getNodeType() == Node.TEXT_NODE) {
        serializer.writeStartTag(child.getNodeValue(), child);
      } else {
        write(child);
      }
    }
    node = element;
    serializer.writeStartTag("</" + element.getNodeName() + ">", element);
  }

  /**
   * @param text Text to write.
   * @param isAttribute <code>true</code> for an attribute value.
   * @throws IOException If writing fails.
   */
  private void writeText(String text, boolean isAttribute) throws IOException {
    serializer.writeStartTag(escape(text, isAttribute), node);
  }

  /**
   * @param text Text.
   * @param isAttribute <code>true</code> for an attribute value.
   * @return The text with the characters that need it written as references.
   */
  private String escape(String text, boolean isAttribute) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      String entity = getEntityName(ch, false, isAttribute, false, false);
      if (entity != null) {
        sb.append('&').append(entity).append(';');
      } else if (charset != null && ch > 127 && !charset.canEncodeChar(ch)) {
        sb.append("&#").append((int) ch).append(';');
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the document type, naming the root element.
   *
   * @param rootTagName The name of the root element.
   * @throws IOException If writing fails.
   */
  protected void writeDoctype(String rootTagName) throws IOException {
    if (!doctypeWritten && (publicId != null || systemId != null)) {
      serializer.writeStartTag("<!DOCTYPE " + rootTagName, node);
      if (publicId != null) {
        serializer.writeStartTag(" PUBLIC ", node);
        writeDoctypeId(publicId);
      } else {
        serializer.writeStartTag(" SYSTEM", node);
      }
      if (systemId != null) {
        if (breakLineInDoctype) {
          serializer.endElement();
        } else {
          serializer.writeChar(' ', node);
        }
        writeDoctypeId(systemId);
      }
      serializer.writeChar('>', node);
      serializer.endElement();
    }
    doctypeWritten = true;
  }

  /**
   * Writes an identifier of the document type, quoted.
   *
   * @param id The identifier.
   * @throws IOException If writing fails.
   */
  protected void writeDoctypeId(String id) throws IOException {
    char quote = id.indexOf('"') >= 0 ? '\'' : '"';
    serializer.writeStartTag(quote + id + quote, node);
  }

  /**
   * @param ch A character.
   * @param unescaped <code>true</code> if the character is written as it is.
   * @param isAttribute <code>true</code> inside an attribute value.
   * @param isScript <code>true</code> inside a script.
   * @param isStyle <code>true</code> inside a style.
   * @return The name of the entity to write the character as, or <code>null</code> to write it as
   * it is.
   */
  protected String getEntityName(int ch, boolean unescaped, boolean isAttribute, boolean isScript,
      boolean isStyle) {
    if (unescaped || isScript || isStyle) {
      return null;
    }
    switch (ch) {
      case '&':
        return "amp";
      case '<':
        return "lt";
      case '>':
        return isAttribute ? null : "gt";
      case '"':
        return isAttribute ? "quot" : null;
      default:
        return null;
    }
  }
}

/*
 * Writes HTML markup directly to a Writer through a fluent chain: startElement or
 * startKnownElement opens a tag and returns an HtmlElementBuilder on the same Writer, which adds
 * attributes and returns here once the tag is closed. Nothing is buffered or tracked, so the
 * caller must pair each start tag with endElement in the right order. Text goes through XML
 * escaping, while writeRaw and writeMarkup pass strings through unchanged.
 */
package ro.dalvetec.ecss.webapp.html;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.regex.Pattern;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Lightweight wrapper for a Writer that allows for writing well-formed HTML with minimal effort but no schema
 * validation. Values are correctly escaped.
 */
public class HtmlWriter {

  /**
   * Allows only lowercase ASCII letters, digits and hyphens, so a name like "Div" or "a b" is
   * rejected.
   */
  private static final Pattern TAG_NAME_PATTERN = Pattern.compile("^[a-z0-9\\-]+$");

  public HtmlWriter(Writer writer) {
    this.writer = writer;
  }

  private Writer writer;

  /**
   * Writes a start tag with the given attributes.
   */
  public HtmlWriter writeElement(String tagName, Map<String, String> attrs) throws IOException {
    // Attributes are written in the map's iteration order, each value escaped by writeAttr.
    HtmlElementBuilder element = startElement(tagName);
    for (Map.Entry<String, String> attr : attrs.entrySet()) {
      element.writeAttr(attr.getKey(), attr.getValue());
    }
    return element.closeStartTag();
  }

  public HtmlWriter writeEmptyElement(String tagName) throws IOException {
    // Closes with '>' rather than '/>', so writeEmptyElement("br") writes <br>.
    startElement(tagName).closeStartTag();
    return this;
  }

  public HtmlElementBuilder startElement(String tagName) throws IOException {
    // An invalid name throws IllegalArgumentException before anything is appended;
    // startKnownElement skips this check because the enum supplies the names.
    Preconditions.checkArgument(TAG_NAME_PATTERN.matcher(tagName).matches());
    writer.append('<').append(tagName);
    return new HtmlElementBuilder(writer, this);
  }

  public HtmlElementBuilder startKnownElement(HtmlElement element) throws IOException {
    writer.append('<').append(element.getTagName());
    return new HtmlElementBuilder(writer, this);
  }

  public HtmlWriter endElement(String tagName) throws IOException {
    Preconditions.checkArgument(TAG_NAME_PATTERN.matcher(tagName).matches());
    writer.append("</").append(tagName).append(">");
    return this;
  }

  public HtmlWriter endKnownElement(HtmlElement element) throws IOException {
    writer.append("</").append(element.getTagName()).append(">");
    return this;
  }

  /**
   * Write text node.
   */
  public HtmlWriter writeText(String text) throws IOException {
    text = BasicXmlUtil.escapeXMLText(text);
    writer.append(text);
    return this;
  }

  /**
   * Writes the contents of a string as they are, unescaped.
   */
  public HtmlWriter writeRaw(String rawInnerText) throws IOException {
    writer.append(rawInnerText);
    return this;
  }

  public HtmlWriter writeComment(String s) throws IOException {
    // The check runs before writing, so a string containing two consecutive hyphens throws and
    // leaves the output untouched.
    Preconditions.checkArgument(!s.contains("--"), "Comment should not contain --, but was: " + s);
    writer.append("<!--").append(s).append("-->");
    return this;
  }

  /**
   * Writes raw HTML markup.
   */
  public HtmlWriter writeMarkup(String markup) throws IOException {
    writer.append(markup);
    return this;
  }

  /**
   * HTML elements with known tag names.
   */
  public enum HtmlElement {

    SPAN("span"),
    DIV("div"),
    IMG("img"),
    OL("ol"),
    // TABLE STUFF
    CAPTION("caption"),
    TBODY("tbody"),
    TFOOT("tfoot"),
    THEAD("thead"),
    TR("tr"),
    TD("td"),
    TH("th"),
    COLGROUP("colgroup"),
    COL("col"),
    ;

    private final String tagName;

    private HtmlElement(String tagName) {
      this.tagName = tagName;
    }

    public String getTagName() {
      return tagName;
    }

  }

}

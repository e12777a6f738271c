/*
 * Appends attributes to a start tag that HtmlWriter has already opened on the same Writer, then
 * closes the tag and returns that HtmlWriter. Each attribute method writes its own leading space,
 * so calls can be chained in any order, but all must come before closeStartTag or closeEmptyTag.
 * openClassAttr and openStyleAttr hand off to sub-writers whose endValue or endStyle must run
 * before the next attribute is written.
 */
package ro.dalvetec.ecss.webapp.html;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import ro.dalvetec.basic.xml.BasicXmlUtil;

public class HtmlElementBuilder {

  private Writer writer;
  private HtmlWriter parent;

  HtmlElementBuilder(Writer writer, HtmlWriter parent) {
    this.writer = writer;
    this.parent = parent;
  }

  /**
   * Nulls are dropped and the rest joined by single spaces, e.g. ["a", null, "b"] gives class="a
   * b"; if nothing remains, from an empty collection or only nulls, no class attribute is written.
   */
  public HtmlElementBuilder writeClassNames(Collection<String> classNames) throws IOException {
    String attr = classNames.stream().filter(Objects::nonNull).collect(Collectors.joining(" "));
    if (attr.length() > 0) {
      writeAttr("class", attr);
    }
    return this;
  }

  public HtmlElementBuilder writeClass(String className) throws IOException {
    writeAttr("class", className);
    return this;
  }

  public SpaceSeparatedWriter openClassAttr() throws IOException {
    writer.append(" class=\"");
    return new SpaceSeparatedWriter(writer, this);
  }

  public CssBuilder openStyleAttr() throws IOException {
    writer.append(" style=\"");
    return new CssBuilder(writer, this);
  }

  /**
   * An empty map writes no style attribute at all rather than an empty style="".
   */
  public HtmlElementBuilder writeStyles(Map<String, String> styles) throws IOException {
    if (!styles.isEmpty()) {
      CssBuilder cssBuilder = openStyleAttr();
      for (Map.Entry<String, String> entry : styles.entrySet()) {
        cssBuilder.writeProperty(entry.getKey(), entry.getValue());
      }
      cssBuilder.endStyle();
    }
    return this;
  }

  /**
   * Writes a space followed by the given token.
   */
  public HtmlElementBuilder writeToken(String token) throws IOException {
    writer.append(' ').append(token);
    return this;
  }

  /**
   * Writes a non-null attribute.
   * 
   * @param name  Attribute name.
   * @param value Attribute value.
   */
  public HtmlElementBuilder writeAttr(String name, String value) throws IOException {
    String escapedValue = BasicXmlUtil.escapeXMLDoubleQuotedAttrValue(value);
    writer.append(' ').append(name).append("=\"").append(escapedValue).append('"');
    return this;
  }

  /**
   * Alias for {@link #writeToken(String)}.
   */
  public HtmlElementBuilder writeFlag(String name) throws IOException {
    writer.append(' ').append(name);
    return this;
  }

  /**
   * A null value writes the name alone as a bare attribute.
   */
  public void writeNullableAttr(String name, String value) throws IOException {
    if (value == null) {
      writer.append(' ').append(name);
    } else {
      writeAttr(name, value);
    }
  }

  public HtmlWriter closeStartTag() throws IOException {
    writer.append('>');
    return parent;
  }

  /**
   * Writes an attribute if the provided value is not null.
   * 
   * If you already did null check, consider using {@link #writeAttr(String, String)} instead.
   */
  public HtmlElementBuilder writeAttrIfNotNull(String name, String value) throws IOException {
    if (value != null) {
      writeAttr(name, value);
    }
    return this;
  }

  public HtmlWriter closeEmptyTag() throws IOException {
    writer.append("/>");
    return parent;
  }

  /**
   * String.valueOf never yields null here, so this always writes name="value", e.g. 5 gives n="5".
   */
  public HtmlElementBuilder writeIntAttr(String name, int value) throws IOException {
    writeNullableAttr(name, String.valueOf(value));
    return this;
  }

}

/*
 * Writes CSS declarations straight into an open style attribute value on the shared Writer, after
 * HtmlElementBuilder.openStyleAttr has written the opening quote. endStyle writes the closing
 * quote and hands control back to that element builder, so no property may be written after it.
 */
package ro.dalvetec.ecss.webapp.html;

import java.io.IOException;
import java.io.Writer;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.view.graphics.Color;

public class CssBuilder implements StyleBuilder {

  private Writer writer;
  private HtmlElementBuilder parent;

  public CssBuilder(Writer writer, HtmlElementBuilder parent) {
    this.writer = writer;
    this.parent = parent;
  }

  /**
   * The value is cut at its first semicolon before both name and value are attribute-escaped, so
   * writeProperty("color", "red;x:y") writes only color:red; to the output.
   */
  public CssBuilder writeProperty(String name, String value) throws IOException {
    String safeValue = stripAfterSemicolon(value);
    String safeName = BasicXmlUtil.escapeAttributeValue(name);
    String safeValue2 = BasicXmlUtil.escapeAttributeValue(safeValue);
    writer.append(safeName).append(':').append(safeValue2).append(';');
    return this;
  }

  /**
   * Cuts the value at the first semicolon, so that a value cannot add further properties.
   */
  private String stripAfterSemicolon(String value) {
    int index = value.indexOf(';');
    if (index != -1) {
      value = value.substring(0, index);
    }
    return value;
  }

  /**
   * Alpha in 0-255 is scaled to 0-1 for rgba, e.g. alpha 51 gives 0.2 and alpha 255 gives 1.0.
   */
  public CssBuilder writeColor(Color color) throws IOException {
    writer.append("color:rgba(")
        .append(Integer.toString(color.getRed()))
        .append(',')
        .append(Integer.toString(color.getGreen()))
        .append(',')
        .append(Integer.toString(color.getBlue()))
        .append(",")
        .append(Double.toString(1.0 * color.getAlpha() / 255.0))
        .append(");");
    return this;
  }

  public HtmlElementBuilder endStyle() throws IOException {
    writer.append("\"");
    return parent;
  }

  public CssBuilder writeFontInherit() throws IOException {
    writer.append("font:inherit;");
    return this;
  }

}

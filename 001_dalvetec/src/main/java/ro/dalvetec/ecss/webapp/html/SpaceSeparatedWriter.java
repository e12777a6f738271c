package ro.dalvetec.ecss.webapp.html;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a concatenation of tokens separated by spaces, followed by a final quote character.
 * 
 * Invoke endValue once done.
 */
public class SpaceSeparatedWriter {

  private Writer writer;
  private HtmlElementBuilder parent;
  private boolean hasValues = false;

  public SpaceSeparatedWriter(Writer writer, HtmlElementBuilder parent) {
    this.writer = writer;
    this.parent = parent;
  }

  public SpaceSeparatedWriter appendValue(String value) throws IOException {
    // The first value gets no leading space: "a" then "b" writes a b.
    if (this.hasValues) {
      writer.append(' ');
    }
    writer.append(value);
    hasValues = true;
    return this;
  }

  public HtmlElementBuilder endValue() throws IOException {
    // Writes the closing quote of the attribute opened by openClassAttr, then hands back the
    // element builder.
    writer.append("\"");
    return parent;
  }

}

package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import org.w3c.dom.Document;

/**
 * The html serializer base.
 */
public class HtmlSerializerBase {
  /** The writer. */
  private Writer writer;
  /** The output format2. */
  private OutputFormat2 outputFormat2;

  /**
   * Constructor.
   * @param writer The writer.
   * @param outputFormat2 The output format2.
   */
  public HtmlSerializerBase(Writer writer, OutputFormat2 outputFormat2) {
    this.writer = writer;
    this.outputFormat2 = outputFormat2;
  }

  /**
   * Write doctype.
   * @param rootTagName The root tag name.
   */
  protected void writeDoctype(String rootTagName) throws IOException {
    // W6 TODO
  }

  /**
   * Get entity name.
   * @param ch The ch.
   * @param unescaped The unescaped.
   * @param isAttribute The is attribute.
   * @param isScript The is script.
   * @param isStyle The is style.
   * @return The entity name.
   */
  protected String getEntityName(int ch, boolean unescaped, boolean isAttribute, boolean isScript, boolean isStyle) {
    // W6 TODO
    return null;
  }

  /**
   * Set writer.
   * @param writer The writer.
   */
  public void setWriter(StringWriter writer) {
    this.writer = writer;
  }

  /**
   * Serialize.
   * @param document The document.
   */
  public void serialize(Document document) {
    // W6 TODO
  }
  /**
   * Constructor.
   */
  public HtmlSerializerBase() {
  }
}

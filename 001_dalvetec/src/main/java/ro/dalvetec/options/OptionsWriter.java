package ro.dalvetec.options;

import java.io.IOException;
import java.io.Writer;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Writes the XML of serialized options: elements, attributes and escaped text, indented on demand.
 */
public class OptionsWriter {

  /**
   * Where to write.
   */
  private Writer out;

  /**
   * <code>true</code> to indent the elements.
   */
  private boolean indent;

  /**
   * The depth of the current element.
   */
  private int depth;

  /**
   * Constructor.
   *
   * @param config The configuration of the options to write; the format does not depend on it.
   */
  public OptionsWriter(Object config) {
    // The format is the same for every configuration.
  }

  /**
   * @param writer Where to write.
   * @param indent <code>true</code> to indent the elements.
   */
  public void setOutput(Writer writer, boolean indent) {
    this.out = writer;
    this.indent = indent;
    this.depth = 0;
  }

  /**
   * Writes the XML declaration.
   *
   * @throws IOException If writing fails.
   */
  void writeDeclaration() throws IOException {
    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    if (indent) {
      out.write('\n');
    }
  }

  /**
   * Starts a line.
   *
   * @throws IOException If writing fails.
   */
  private void newLine() throws IOException {
    if (indent) {
      if (depth > 0) {
        out.write('\n');
      }
      for (int i = 0; i < depth; i++) {
        out.write("  ");
      }
    }
  }

  /**
   * Writes a start tag.
   *
   * @param name The element name.
   * @throws IOException If writing fails.
   */
  void start(String name) throws IOException {
    newLine();
    out.write('<' + name + '>');
    depth++;
  }

  /**
   * Writes a start tag with an attribute.
   *
   * @param name The element name.
   * @param attr The attribute name.
   * @param value The attribute value.
   * @throws IOException If writing fails.
   */
  void start(String name, String attr, String value) throws IOException {
    newLine();
    out.write('<' + name + ' ' + attr + "=\"" + BasicXmlUtil.escapeAttributeValue(value) + "\">");
    depth++;
  }

  /**
   * Writes an end tag.
   *
   * @param name The element name.
   * @throws IOException If writing fails.
   */
  void end(String name) throws IOException {
    depth--;
    newLine();
    out.write("</" + name + '>');
  }

  /**
   * Writes an element with text.
   *
   * @param name The element name.
   * @param text The text.
   * @throws IOException If writing fails.
   */
  void text(String name, String text) throws IOException {
    newLine();
    out.write('<' + name + " xml:space=\"preserve\">" + BasicXmlUtil.escapeXMLText(text) + "</" + name + '>');
  }

  /**
   * Writes an empty element.
   *
   * @param name The element name.
   * @throws IOException If writing fails.
   */
  void empty(String name) throws IOException {
    newLine();
    out.write('<' + name + "/>");
  }

  /**
   * Flushes the output.
   *
   * @throws IOException If writing fails.
   */
  void flush() throws IOException {
    out.flush();
  }
}

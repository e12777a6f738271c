package ro.dalvetec.exml.editor.xmleditor.format;

import java.io.IOException;
import java.io.Reader;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;

/**
 * Formats and indents the XML texts the databases return. A text that is not well-formed is given
 * back as it is.
 */
public final class XmlFormatter {

  /**
   * The temporary root around the fragments.
   */
  private static final String WRAPPER = "xml-formatter-fragment";

  /**
   * Private constructor: static methods only.
   */
  private XmlFormatter() {
  }

  /**
   * Formats an XML document.
   *
   * @param xml The document, may be <code>null</code>.
   * @return The formatted document, or the document as it is if it is not well-formed.
   */
  public static String format(String xml) {
    return xml == null ? null : PrettyPrinter.format(xml);
  }

  /**
   * Formats an XML document read from a reader.
   *
   * @param reader The reader; it is read to its end.
   * @param systemId The system ID of the document, may be <code>null</code> (not used to format).
   * @return The formatted document, or the document as it is if it is not well-formed;
   *         <code>null</code> if it cannot be read.
   */
  public static String format(Reader reader, String systemId) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    try {
      for (int n; (n = reader.read(buf)) != -1;) {
        sb.append(buf, 0, n);
      }
    } catch (IOException e) {
      return null;
    }
    return format(sb.toString());
  }

  /**
   * Formats an XML fragment: a sequence of elements and text, as the queries return, which need
   * not have a single root.
   *
   * @param text The fragment, may be <code>null</code>.
   * @return The formatted fragment, or the fragment as it is if it is not well-formed.
   */
  public static String formatText(String text) {
    if (text == null || text.trim().isEmpty()) {
      return text;
    }
    String wrapped = "<" + WRAPPER + ">" + text + "</" + WRAPPER + ">";
    String formatted = PrettyPrinter.format(wrapped);
    if (formatted == null || formatted.equals(wrapped)) {
      return text;
    }
    int start = formatted.indexOf("<" + WRAPPER + ">");
    int end = formatted.lastIndexOf("</" + WRAPPER + ">");
    if (start == -1 || end == -1) {
      return text;
    }
    String inner = formatted.substring(start + WRAPPER.length() + 2, end);
    // Remove the indentation the temporary root added.
    String[] lines = inner.split("\r?\n", -1);
    String indent = null;
    for (String line : lines) {
      if (!line.trim().isEmpty()) {
        int i = 0;
        while (i < line.length() && (line.charAt(i) == ' ' || line.charAt(i) == '\t')) {
          i++;
        }
        indent = line.substring(0, i);
        break;
      }
    }
    StringBuilder sb = new StringBuilder();
    for (String line : lines) {
      if (line.trim().isEmpty()) {
        continue;
      }
      sb.append(indent != null && line.startsWith(indent) ? line.substring(indent.length()) : line).append('\n');
    }
    return sb.toString().trim();
  }
}

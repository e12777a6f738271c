package ro.dalvetec.basic.xml.pifinder;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Finds, in the prolog of a document, the XML declaration's encoding and the stylesheet that an
 * <code>xml-stylesheet</code> processing instruction associates.
 */
public class PIFinder {

  /** Accept stylesheets of type <code>text/css</code>. */
  public static final int CSS = 1;

  /** Accept stylesheets of type <code>text/xsl</code> (or another XSLT type). */
  public static final int XSL = 2;

  /** Accept stylesheets with no type. */
  public static final int UNTYPED = 4;

  /**
   * Finds the processing instructions.
   */
  private static final Pattern PI = Pattern.compile("<\\?([\\w.:-]+)(\\s+(.*?))?\\?>", Pattern.DOTALL);

  /**
   * The URL of the first stylesheet that matched, or <code>null</code>.
   */
  private String stylesheetMatchedURL;

  /**
   * Reads a prolog.
   *
   * @param prolog The prolog.
   * @param types The accepted stylesheet types: a combination of {@link #CSS}, {@link #XSL} and {@link #UNTYPED}.
   */
  public PIFinder(Reader prolog, int types) {
    Matcher m = PI.matcher(read(prolog));
    while (m.find() && stylesheetMatchedURL == null) {
      String data = m.group(3) == null ? "" : m.group(3);
      if ("xml-stylesheet".equals(m.group(1))
          && !"yes".equals(BasicXmlUtil.getFromPIDataPseudoAttribute(data, "alternate", false))) {
        String type = BasicXmlUtil.getFromPIDataPseudoAttribute(data, "type", false);
        int kind = type == null ? UNTYPED : type.contains("css") ? CSS : type.contains("xsl") ? XSL : 0;
        if ((types & kind) != 0) {
          stylesheetMatchedURL = BasicXmlUtil.getFromPIDataPseudoAttribute(data, "href", true);
        }
      }
    }
  }

  /**
   * @return The URL of the first stylesheet of an accepted type, or <code>null</code>.
   */
  public String getStylesheetMatchedURL() {
    return stylesheetMatchedURL;
  }

  /**
   * @param prolog The prolog.
   * @return The encoding its XML declaration names, or <code>null</code>.
   */
  public static String getHeaderEncoding(Reader prolog) {
    String declaration = BasicXmlUtil.extractXMLProlog(read(prolog));
    return declaration.isEmpty() ? null
        : BasicXmlUtil.getFromPIDataPseudoAttribute(declaration.substring(5, declaration.length() - 2), "encoding", false);
  }

  /**
   * @param reader A reader over a prolog (in memory).
   * @return What it reads; what was read before a failure.
   */
  private static String read(Reader reader) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[1024];
    try {
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    } catch (IOException e) {
      // Keep what was read.
    }
    return sb.toString();
  }
}

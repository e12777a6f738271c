package ro.dalvetec.exml.editor.xhtml;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.io.ReaderProvider;

/**
 * Tells whether an HTML document is in fact XHTML, from the start of its content: an XML
 * declaration, an XHTML document type or a root element in the XHTML namespace.
 */
public class XhtmlDetector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XhtmlDetector.class.getName());

  /**
   * How many characters of the start of the document are read.
   */
  private static final int PROLOG_SIZE = 8192;

  /**
   * The XHTML namespace.
   */
  private static final String XHTML_NS = "http://www.w3.org/1999/xhtml";

  /**
   * A document type declaration of XHTML.
   */
  private static final Pattern XHTML_DOCTYPE =
      Pattern.compile("<!DOCTYPE\\s+html\\s+PUBLIC\\s+[\"'][^\"']*XHTML", Pattern.CASE_INSENSITIVE);

  /**
   * A comment, a processing instruction or a document type declaration before the root.
   */
  private static final Pattern PROLOG_ITEM =
      Pattern.compile("\\s*(<!--.*?-->|<\\?.*?\\?>|<!DOCTYPE[^>\\[]*(\\[.*?\\])?\\s*>)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

  /**
   * The default namespace declaration of the XHTML namespace.
   */
  private static final Pattern XHTML_XMLNS =
      Pattern.compile("\\sxmlns\\s*=\\s*[\"']" + Pattern.quote(XHTML_NS) + "[\"']");

  /**
   * Static methods only.
   */
  private XhtmlDetector() {
  }

  /**
   * @param location The location of the document.
   * @param readerProvider Gives the content of the document; its reader is left open, so that
   * the stream under it can be rewound.
   * @return <code>true</code> when the document is XHTML.
   */
  public static boolean isXhtml(URL location, ReaderProvider readerProvider) {
    boolean xhtml = false;
    try {
      Reader reader = readerProvider.createReader();
      if (reader != null) {
        xhtml = isXhtml(readProlog(reader));
      }
    } catch (IOException e) {
      logger.debug("Cannot read " + location + ": " + e.getMessage(), e);
    }
    return xhtml;
  }

  /**
   * @param content The start of a document.
   * @return <code>true</code> when it is the start of an XHTML document.
   */
  static boolean isXhtml(String content) {
    String text = content.startsWith("\uFEFF") ? content.substring(1) : content;
    if (text.startsWith("<?xml") || XHTML_DOCTYPE.matcher(text).find()) {
      return true;
    }
    int rootStart = 0;
    Matcher prolog = PROLOG_ITEM.matcher(text);
    while (prolog.find(rootStart) && prolog.start() == rootStart) {
      rootStart = prolog.end();
    }
    int tagEnd = text.indexOf('>', rootStart);
    String rootTag = text.substring(rootStart, tagEnd >= 0 ? tagEnd : text.length());
    return XHTML_XMLNS.matcher(rootTag).find();
  }

  /**
   * @param reader The content.
   * @return Its first characters.
   * @throws IOException When it cannot be read.
   */
  private static String readProlog(Reader reader) throws IOException {
    char[] buffer = new char[PROLOG_SIZE];
    int length = 0;
    int read;
    while (length < buffer.length && (read = reader.read(buffer, length, buffer.length - length)) != -1) {
      length += read;
    }
    return new String(buffer, 0, length);
  }
}

package ro.dalvetec.xml.parser;

import org.cyberneko.html.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Makes the readers that turn HTML, well-formed or not, into SAX events, so that the XML tools
 * (Schematron validation) can work on it.
 */
public class HtmlParserFactory {

  /** The NekoHTML property that sets the case of the element names. */
  private static final String ELEMENT_NAMES = "http://cyberneko.org/html/properties/names/elems";
  /** The NekoHTML property that sets the case of the attribute names. */
  private static final String ATTRIBUTE_NAMES = "http://cyberneko.org/html/properties/names/attrs";

  /**
   * Thrown when no HTML reader can be made.
   */
  public static class HtmlParseException extends Exception {
    /** Serial version. */
    private static final long serialVersionUID = 1L;

    /**
     * @param message The message.
     * @param cause The cause.
     */
    public HtmlParseException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * Private constructor: only static helpers.
   */
  private HtmlParserFactory() {
  }

  /**
   * Creates an HTML reader: it balances the tags of the HTML it reads and reports element and
   * attribute names in lower case, as XHTML writes them.
   *
   * @return The reader.
   * @throws HtmlParseException When the reader can't be set up.
   */
  public static XMLReader createReader() throws HtmlParseException {
    SAXParser parser = new SAXParser();
    try {
      parser.setProperty(ELEMENT_NAMES, "lower");
      parser.setProperty(ATTRIBUTE_NAMES, "lower");
    } catch (SAXException e) {
      throw new HtmlParseException(e.getMessage(), e);
    }
    return parser;
  }
}

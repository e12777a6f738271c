package ro.dalvetec.exml.editor.html;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.io.ReaderProvider;

/**
 * Tells whether a document typed as HTML holds XML: well-formed XHTML can be handled as XML, other
 * HTML cannot.
 */
public class HtmlContentChecker {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HtmlContentChecker.class.getName());

  /**
   * Checks the content of an HTML document.
   *
   * @param url The location of the document, may be <code>null</code>; relative references are
   *          resolved against it.
   * @param readerProvider Gives the content of the document.
   * @return <code>true</code> if the content is well-formed XML.
   */
  public static boolean isXmlContent(URL url, ReaderProvider readerProvider) {
    try (Reader reader = readerProvider.createReader()) {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      DefaultHandler handler = new DefaultHandler() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
          // Nothing external is read: only the content of the document is checked.
          return new InputSource(new StringReader(""));
        }
      };
      xmlReader.setContentHandler(handler);
      xmlReader.setEntityResolver(handler);
      xmlReader.setErrorHandler(handler);
      InputSource source = new InputSource(reader);
      if (url != null) {
        source.setSystemId(url.toExternalForm());
      }
      xmlReader.parse(source);
      return true;
    } catch (SAXException | IOException | ParserConfigurationException e) {
      logger.debug(e.getMessage(), e);
      return false;
    }
  }
}

/*
 * Fans out each SAX content event to two handlers, always calling the first and then the second
 * with the same arguments. The calls are sequential with no try block, so a SAXException or
 * runtime exception from the first handler stops that event from reaching the second. Composers
 * may be nested, but the constructor only warns about that and does not remove handlers that end
 * up reachable through both sides.
 */
package ro.dalvetec.xml.parser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Compose / join a content handler with another.
 */
public class ContentHandlerComposer implements ContentHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContentHandlerComposer.class.getName());
  /**
   * First handler.
   */
  private ContentHandler first;
  /**
   * Second handler.
   */
  private ContentHandler second;

  /**
   * Constructor with two handlers.
   * 
   * @param first First handler.
   * @param second Second handler.
   */
  public ContentHandlerComposer(ContentHandler first, ContentHandler second) {
    // Neither handler is checked for null; a null one surfaces as a NullPointerException on the
    // first forwarded event, normally setDocumentLocator.
    this.first = first;
    this.second = second;

    // Only the direct arguments are inspected, and the warning does not stop construction: a
    // handler reachable through both sides would receive every event twice.
    if (first instanceof ContentHandlerComposer
        || second instanceof ContentHandlerComposer) {
      logger.warn("Compose feature not implemented yet. If the same child handler "
          + "exists in both handlers being composed, problems could arrise "
          + "(the handler will get notified twice for each event). All duplicates " +
          "should be removed.");
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  @Override
  public void setDocumentLocator(Locator locator) {
    // Both handlers get the same Locator object, so both read the parser's current position from
    // it during each later event.
    this.first.setDocumentLocator(locator);
    this.second.setDocumentLocator(locator);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#startDocument()
   */
  @Override
  public void startDocument() throws SAXException {
    this.first.startDocument();
    this.second.startDocument();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#endDocument()
   */
  @Override
  public void endDocument() throws SAXException {
    // If the first handler throws here, the second never receives endDocument for this document.
    this.first.endDocument();
    this.second.endDocument();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  @Override
  public void startPrefixMapping(String arg0, String arg1) throws SAXException {
    this.first.startPrefixMapping(arg0, arg1);
    this.second.startPrefixMapping(arg0, arg1);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
   */
  @Override
  public void endPrefixMapping(String arg0) throws SAXException {
    this.first.endPrefixMapping(arg0);
    this.second.endPrefixMapping(arg0);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String arg0, String arg1, String arg2, Attributes arg3)
      throws SAXException {

    // The same Attributes instance is handed to both handlers in turn; SAX only guarantees its
    // contents during the callback, so neither handler may rely on it after returning.
    this.first.startElement(arg0, arg1, arg2, arg3);
    this.second.startElement(arg0, arg1, arg2, arg3);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String arg0, String arg1, String arg2) throws SAXException {

    this.first.endElement(arg0, arg1, arg2);
    this.second.endElement(arg0, arg1, arg2);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#characters(char[], int, int)
   */
  @Override
  public void characters(char[] arg0, int arg1, int arg2) throws SAXException {

    // Both receive the identical buffer, offset and length; SAX lets the parser reuse that buffer
    // after the call, so each handler must copy any text it keeps.
    this.first.characters(arg0, arg1, arg2);
    this.second.characters(arg0, arg1, arg2);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
   */
  @Override
  public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {

    this.first.ignorableWhitespace(arg0, arg1, arg2);
    this.second.ignorableWhitespace(arg0, arg1, arg2);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
   */
  @Override
  public void processingInstruction(String arg0, String arg1) throws SAXException {

    this.first.processingInstruction(arg0, arg1);
    this.second.processingInstruction(arg0, arg1);

  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
   */
  @Override
  public void skippedEntity(String arg0) throws SAXException {

    this.first.skippedEntity(arg0);
    this.second.skippedEntity(arg0);

  }

}

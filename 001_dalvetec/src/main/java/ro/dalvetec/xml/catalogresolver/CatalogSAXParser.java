/*
 * Wraps another SAXParser so that parsing resolves the OASIS catalog DTD and schema to their
 * built-in copies before the caller's handler is asked. Only parse(InputSource, DefaultHandler)
 * parses. It wraps the caller's handler in DelegatingHandler, which passes each callback it
 * overrides straight through, except resolveEntity. That method tries CatalogEntityResolver first
 * and asks the caller's handler only when that returns null. Property access, the XML reader and
 * the namespace and validation flags come from the wrapped parser. getParser and every other parse
 * overload throw IllegalArgumentException.
 */
package ro.dalvetec.xml.catalogresolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser that wraps another SAX parser and adds support for catalog resolution of doctypes.
 */
public class CatalogSAXParser extends SAXParser {

  /**
   * Delegated handler that adds resolution of doctypes using catalogs.
   */
  private static class DelegatingHandler extends DefaultHandler {

    /**
     * Every overridden callback calls this handler without a null check, so the constructor must
     * be given a non-null handler.
     */
    private DefaultHandler handler = null;

    DelegatingHandler(DefaultHandler defaultHandler) {
      handler = defaultHandler;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      handler.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
      handler.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
      handler.endElement(uri, localName, name);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
      handler.endPrefixMapping(prefix);
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
      handler.error(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      handler.fatalError(e);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
      handler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void notationDecl(String name, String publicId, String systemId)
        throws SAXException {
      handler.notationDecl(name, publicId, systemId); 
    }

    @Override
    public void processingInstruction(String target, String data)
        throws SAXException {
      handler.processingInstruction(target, data);
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId)
        throws SAXException {
      // A new resolver is made on each call. It returns a source only for the OASIS catalog public
      // and system IDs it knows, and only if the built-in resource is found. Otherwise it returns
      // null and the caller's handler decides.
      CatalogEntityResolver resolver = new CatalogEntityResolver();
      InputSource src = resolver.resolveEntity(publicId, systemId);

      if (src == null) {
        // An IOException from the wrapped handler is rethrown as a SAXException so the parse
        // fails. A null result makes the parser open the system ID itself instead of failing.
        try {
          src = handler.resolveEntity(publicId, systemId);
        } catch (IOException e) {
          throw new SAXException(e);
        }
      }

      // Null here means that neither the built-in catalog copies nor the caller's handler resolved
      // the entity.
      return src;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      handler.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
      handler.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
      handler.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
      handler.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
      handler.startPrefixMapping(prefix, uri);	
    }

    @Override
    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
      handler.unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    @Override
    public void warning(SAXParseException e) throws SAXException {
      handler.warning(e);
    }

  }

  /**
   * All queries and the actual parsing go to this wrapped parser. This class holds no parse state
   * of its own.
   */
  private SAXParser parser;

  public CatalogSAXParser(SAXParser parser) {
    this.parser = parser;
  }

  @Override
  public Parser getParser() throws SAXException {
    // The SAX1 Parser view is not offered. Callers must use parse(InputSource, DefaultHandler) or
    // the XML reader.
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(InputSource is, DefaultHandler dh) throws SAXException,
  IOException {
    // Each parse call gets a fresh DelegatingHandler around dh, so no handler state carries over
    // between parses.
    parser.parse(is, new DelegatingHandler(dh));		
  }

  @Override
  public Object getProperty(String arg0) throws SAXNotRecognizedException,
  SAXNotSupportedException {
    return parser.getProperty(arg0);
  }

  @Override
  public XMLReader getXMLReader() throws SAXException {
    // This is the wrapped parser's own reader. Parsing through it skips DelegatingHandler, so the
    // built-in catalog copies are not applied.
    return parser.getXMLReader();
  }

  @Override
  public boolean isNamespaceAware() {
    return parser.isNamespaceAware();
  }

  @Override
  public boolean isValidating() {
    return parser.isValidating();
  }

  @Override
  public void setProperty(String arg0, Object arg1)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    parser.setProperty(arg0, arg1);
  }

  @Override
  public void parse(File arg0, DefaultHandler arg1) throws SAXException,
  IOException {
    // Like the other overloads below, this rejects the call. Callers holding a File, stream or URI
    // string must wrap it in an InputSource and call parse(InputSource, DefaultHandler).
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(File arg0, HandlerBase arg1) throws SAXException,
  IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(InputSource arg0, HandlerBase arg1) throws SAXException,
  IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(InputStream arg0, DefaultHandler arg1) throws SAXException,
  IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(InputStream arg0, DefaultHandler arg1, String arg2)
      throws SAXException, IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(InputStream arg0, HandlerBase arg1) throws SAXException,
  IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(InputStream arg0, HandlerBase arg1, String arg2)
      throws SAXException, IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(String arg0, DefaultHandler arg1) throws SAXException,
  IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

  @Override
  public void parse(String arg0, HandlerBase arg1) throws SAXException,
  IOException {
    throw new IllegalArgumentException("This method is not supported.");
  }

}

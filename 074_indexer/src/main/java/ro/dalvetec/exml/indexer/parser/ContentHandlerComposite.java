/*
 * Fans SAX events out to an ordered list of handlers so that a single parse can feed several
 * extractors at once. Only startElement, characters, endElement and endDocument are forwarded,
 * each to every handler in the order it was added. Processing instructions are dropped, and
 * resolveEntity returns null. Handlers must all be added before parsing starts. A SAXException
 * thrown by one handler stops that event from reaching the handlers after it and propagates to the
 * parser.
 */
package ro.dalvetec.exml.indexer.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ContentHandlerComposite extends DefaultHandler {
  
  /**
   * Order of this list is the order in which each handler sees an event.
   */
  private List<ContentHandler> handlers = new ArrayList<ContentHandler>();
  
  public ContentHandlerComposite() {
  }
  
  public void addContentHandler(ContentHandler handler){
    // Calling this from inside a callback would change the list while it is being iterated, so the
    // next call to the iterator's next() throws ConcurrentModificationException.
    handlers.add(handler);
  }
  
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    Iterator<ContentHandler> iterator = handlers.iterator();
    while (iterator.hasNext()) {
      ContentHandler handler = iterator.next();
      handler.startElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public void processingInstruction(String target, String data)
      throws SAXException {
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId)
      throws IOException, SAXException {
    // Returning null tells the SAX parser to open the system identifier itself.
    return null;
  }
  
  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    Iterator<ContentHandler> iterator = handlers.iterator();
    while (iterator.hasNext()) {
      ContentHandler handler = iterator.next();
      handler.characters(ch, start, length);
    }
  }
  
  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    Iterator<ContentHandler> iterator = handlers.iterator();
    while (iterator.hasNext()) {
      ContentHandler handler = iterator.next();
      handler.endElement(uri, localName, qName);
    }
  }
  
  @Override
  public void endDocument() throws SAXException {
    Iterator<ContentHandler> iterator = handlers.iterator();
    while (iterator.hasNext()) {
      ContentHandler handler = iterator.next();
      handler.endDocument();
    }
  }
}

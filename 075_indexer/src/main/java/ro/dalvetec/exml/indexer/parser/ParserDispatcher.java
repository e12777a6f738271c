/*
 * Fans out one SAX parse to several content handlers: each start-element, character, end-element
 * and end-document event goes to every registered handler, in the order they were added. Handlers
 * must be registered with addParser before parsing starts to see the whole event stream.
 * Processing instructions are dropped, and entity resolution is left to the parser.
 */
package ro.dalvetec.exml.indexer.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is a wrapper forwarding each parser event to registered listeners.
 * 
 */
class ParserDispatcher extends DefaultHandler {
    /**
     * The list of handlers.
     */
    private List<ContentHandler> handlers = new ArrayList<ContentHandler>();

    public ParserDispatcher() {}

    public void addParser(ContentHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Every handler receives the same Attributes instance, and an exception from one handler
        // stops delivery of this event to the handlers after it.
        for (ContentHandler handler : handlers) {
            handler.startElement(uri, localName, qName, attributes);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (ContentHandler handler : handlers) {
            handler.characters(ch, start, length);
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        for (ContentHandler handler : handlers) {
            handler.endElement(uri, localName, qName);
        }
    }
    @Override
    public void endDocument() throws SAXException {
        for (ContentHandler handler : handlers) {
            handler.endDocument();
        }
    }
    @Override
    public void processingInstruction(String target, String data) throws SAXException {}
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Returning null tells the SAX parser to open the entity from its system identifier
        // itself.
        return null;
    }
}

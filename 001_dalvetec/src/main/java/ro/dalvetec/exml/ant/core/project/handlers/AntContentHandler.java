package ro.dalvetec.exml.ant.core.project.handlers;

import org.apache.tools.ant.BuildException;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * Gives each SAX event of an Ant build file to several content handlers in turn. A handler that
 * fails on an event has its problem reported to the project handler, and the parse goes on, so
 * all the problems of the file are found.
 */
public class AntContentHandler implements ContentHandler {
  /** The handlers, in the order they get the events. */
  private final ContentHandler[] handlers;
  /** Gets the problems. */
  private final AntProjectHandler projectHandler;

  /**
   * Constructor.
   * @param projectHandler Gets the problems.
   * @param handlers The handlers, in the order they get the events.
   */
  public AntContentHandler(AntProjectHandler projectHandler, ContentHandler... handlers) {
    this.projectHandler = projectHandler;
    this.handlers = handlers != null ? handlers : new ContentHandler[0];
  }

  /** One SAX event given to a handler. */
  private interface Event {
    /**
     * @param handler The handler.
     * @throws SAXException When the handler fails.
     */
    void send(ContentHandler handler) throws SAXException;
  }

  /**
   * @param event The event to give to every handler.
   */
  private void dispatch(Event event) {
    for (ContentHandler handler : handlers) {
      try {
        event.send(handler);
      } catch (SAXException | BuildException e) {
        projectHandler.error(e);
      } catch (RuntimeException e) {
        projectHandler.error(new BuildException(e.getMessage(), e));
      }
    }
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    dispatch(h -> h.setDocumentLocator(locator));
  }

  @Override
  public void startDocument() {
    dispatch(ContentHandler::startDocument);
  }

  @Override
  public void endDocument() {
    dispatch(ContentHandler::endDocument);
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) {
    dispatch(h -> h.startPrefixMapping(prefix, uri));
  }

  @Override
  public void endPrefixMapping(String prefix) {
    dispatch(h -> h.endPrefixMapping(prefix));
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts) {
    dispatch(h -> h.startElement(uri, localName, qName, atts));
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    dispatch(h -> h.endElement(uri, localName, qName));
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    dispatch(h -> h.characters(ch, start, length));
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) {
    dispatch(h -> h.ignorableWhitespace(ch, start, length));
  }

  @Override
  public void processingInstruction(String target, String data) {
    dispatch(h -> h.processingInstruction(target, data));
  }

  @Override
  public void skippedEntity(String name) {
    dispatch(h -> h.skippedEntity(name));
  }
}

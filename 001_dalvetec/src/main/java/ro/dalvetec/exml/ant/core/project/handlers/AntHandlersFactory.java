package ro.dalvetec.exml.ant.core.project.handlers;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * Makes the SAX handlers that read an Ant build file for {@link AntProject}: they hand the events
 * to Ant's own handler and report the problems to the project handler instead of stopping.
 * Subclasses add handlers of their own.
 */
public class AntHandlersFactory {

  /**
   * @param project The project being read.
   * @param projectHandler Gets the problems.
   * @param original The handlers that get the events, in order.
   * @return The content handler of the parse.
   */
  public AntContentHandler createContentHandler(AntProject project, AntProjectHandler projectHandler,
      ContentHandler... original) {
    return new AntContentHandler(projectHandler, original);
  }

  /**
   * @param projectHandler Gets the problems.
   * @param rootHandler Ant's handler, which resolves the entities against the build file.
   * @return The entity resolver of the parse.
   */
  public EntityResolver createEntityResolver(AntProjectHandler projectHandler, DefaultHandler rootHandler) {
    return new EntityResolver() {
      @Override
      public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        return rootHandler.resolveEntity(publicId, systemId);
      }
    };
  }

  /**
   * @param projectHandler Gets the problems.
   * @param rootHandler Ant's handler.
   * @return The error handler of the parse: warnings and errors go to the project handler, a fatal
   *         error ends the parse.
   */
  public ErrorHandler createErrorHandler(AntProjectHandler projectHandler, DefaultHandler rootHandler) {
    return new ErrorHandler() {
      @Override
      public void warning(SAXParseException exception) {
        projectHandler.error(exception);
      }

      @Override
      public void error(SAXParseException exception) {
        projectHandler.error(exception);
      }

      @Override
      public void fatalError(SAXParseException exception) throws SAXException {
        throw exception;
      }
    };
  }

  /**
   * @param projectHandler Gets the problems.
   * @param rootHandler Ant's handler, which gets the DTD events.
   * @return The DTD handler of the parse.
   */
  public DTDHandler createDtdHandler(AntProjectHandler projectHandler, DefaultHandler rootHandler) {
    return rootHandler;
  }
}

package ro.dalvetec.xml.parser;

import org.xml.sax.ErrorHandler;

/**
 * Receives the warnings and errors that the parser reports while a document is read into an
 * editor's model (not-well-formed content, unresolved entities); the builder hands it to the
 * parser as its SAX error handler.
 */
public interface ParserErrorHandler extends ErrorHandler {
}

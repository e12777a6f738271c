package ro.dalvetec.componentscollector;

import org.xml.sax.SAXException;

/**
 * Throw when could not parse a collector resource. 
 */
public class ComponentParseException extends SAXException {
  /**
   * Constructor. 
   * 
   * @param message The exception message.
   */
  public ComponentParseException (String message) {
    // Extends SAXException so SAX callbacks can throw it; parseDocument rethrows only this kind.
    super(message);
  }
}

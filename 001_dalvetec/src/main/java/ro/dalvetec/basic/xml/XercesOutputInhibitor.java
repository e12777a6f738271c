package ro.dalvetec.basic.xml;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An error handler that keeps Xerces from printing warnings and errors on the standard error
 * stream: warnings and recoverable errors are dropped, fatal errors are thrown. It can be set as
 * the SAX error handler or as the Xerces internal error handler property
 * (<code>http://apache.org/xml/properties/internal/error-handler</code>).
 */
public class XercesOutputInhibitor implements ErrorHandler, XMLErrorHandler {

  @Override
  public void warning(SAXParseException exception) {
    // Dropped.
  }

  @Override
  public void error(SAXParseException exception) {
    // Dropped.
  }

  @Override
  public void fatalError(SAXParseException exception) throws SAXException {
    throw exception;
  }

  @Override
  public void warning(String domain, String key, XMLParseException exception) throws XNIException {
    // Dropped.
  }

  @Override
  public void error(String domain, String key, XMLParseException exception) throws XNIException {
    // Dropped.
  }

  @Override
  public void fatalError(String domain, String key, XMLParseException exception) throws XNIException {
    throw exception;
  }
}

package ro.dalvetec.diff.token.xml;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Capture errors when parsing an XML.
 */
public class XmlErrorCapture extends XMLErrorReporter implements XMLErrorHandler, ErrorHandler {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XmlErrorCapture.class.getName());

  /**
   * The error captured.
   */
  private Exception error;

  /**
   * @param domain
   *          The error domain
   * @param key
   *          The error key
   * @param exception
   *          The parse exception
   * @throws XNIException Exception when reading/capturing an error
   * @see org.apache.xerces.xni.parser.XMLErrorHandler#error(java.lang.String, java.lang.String,
   *      org.apache.xerces.xni.parser.XMLParseException)
   */
  @Override
  public void error(String domain, String key, XMLParseException exception) throws XNIException {
    // Only the latest error is kept; each error or fatal error overwrites the previous one.
    // Nothing in this class clears it, so once set, getError stays non-null for the life of the
    // instance.
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(exception), exception);
    }
    this.error = exception;
  }

  /**
   * @param domain
   *          The error domain
   * @param key
   *          The error key
   * @param exception
   *          The parse exception
   * @throws XNIException Exception when reading/capturing an error
   * @see org.apache.xerces.xni.parser.XMLErrorHandler#fatalError(java.lang.String, java.lang.String,
   *      org.apache.xerces.xni.parser.XMLParseException)
   */
  @Override
  public void fatalError(String domain, String key, XMLParseException exception) throws XNIException {
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(exception), exception);
    }
    // Fatal errors are stored the same way as plain errors and do not stop the parse here.
    this.error = exception;
  }

  /**
   * @param domain
   *          The error domain
   * @param key
   *          The error key
   * @param exception
   *          The parse exception
   * @throws XNIException Exception when reading/capturing an error
   * @see org.apache.xerces.xni.parser.XMLErrorHandler#warning(java.lang.String, java.lang.String,
   *      org.apache.xerces.xni.parser.XMLParseException)
   */
  @Override
  public void warning(String domain, String key, XMLParseException exception) throws XNIException {
    // Warnings are only logged and never stored, so they never make getError non-null.
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(exception), exception);
    }
  }

  /**
   * @param e The exception
   * @throws SAXException Exception when reading/capturing an error
   * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
   */
  @Override
  public void error(SAXParseException e) throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(e), e);
    }
    // SAX errors share the same field as the XNI ones; whichever arrives last wins.
    this.error = e;
  }

  /**
   * @param e The exception
   * @throws SAXException Exception when reading/capturing an error
   * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
   */
  @Override
  public void fatalError(SAXParseException e) throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(e), e);
    }
    this.error = e;
  }

  /**
   * @param e The exception
   * @throws SAXException Exception when reading/capturing an error
   * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
   */
  @Override
  public void warning(SAXParseException e) throws SAXException {
    // As with XNI warnings, nothing is recorded.
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(e), e);
    }
  }

  /**
   * @param location The location
   * @param domain The error domain
   * @param key The error key
   * @param arguments The message arguments
   * @param severity The error severity
   * @param exception The parse exception
   * @return An empty String
   * @throws XNIException Exception when reading/capturing an error
   * @see org.apache.xerces.impl.XMLErrorReporter#reportError(org.apache.xerces.xni.XMLLocator,
   *      java.lang.String, java.lang.String, java.lang.Object[], short, java.lang.Exception)
   */
  public String reportError(XMLLocator location, String domain, String key, Object[] arguments, short severity, Exception exception)
      throws XNIException {
    // Every report is recorded as an error, whatever its severity, warnings included. location is
    // dereferenced both here and below.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Location: " + location.getExpandedSystemId() + " " + "domain: " + domain + " " + "key = " + key + " " + "severity: " + severity
        + " " + "exception: " + exception, exception);
    }
    // When no exception is given, one is built from location, domain, key and severity so that
    // getError still signals the failure.
    if (exception == null) {
      this.error = new Exception("Location: " + location.getExpandedSystemId() + " " + "domain: " + domain + " " + "key = " + key + " " + "severity: "
        + severity);
    } else {
      this.error = exception;
    }
    // The empty string is returned in place of a formatted message.
    return "";
  }

  /**
   * Returns the error.
   *
   * @return Returns the error.
   */
  public Exception getError() {
    // XmlTokenIterator treats a non-null result as a parse failure.
    return error;
  }
}

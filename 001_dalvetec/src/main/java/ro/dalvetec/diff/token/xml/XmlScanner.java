package ro.dalvetec.diff.token.xml;

import org.apache.xerces.impl.Constants;
import org.apache.xerces.parsers.XML11Configuration;

/**
 * A pull scanner of XML: each parse step reports the next events to the token emitter. Errors
 * are kept by the error capture instead of being thrown.
 */
public class XmlScanner extends XML11Configuration {

  /**
   * Keeps the parse errors.
   */
  private final XmlErrorCapture errorCapture = new XmlErrorCapture();

  /**
   * Constructor.
   *
   * @param emitter Receives the events of the document and of its document type.
   */
  public XmlScanner(XmlTokenEmitter emitter) {
    super();
    setFeature(Constants.XERCES_FEATURE_PREFIX + Constants.LOAD_EXTERNAL_DTD_FEATURE, false);
    setDocumentHandler(emitter);
    setDTDHandler(emitter);
    setErrorHandler(errorCapture);
  }

  /**
   * @return The capture of the parse errors.
   */
  public XmlErrorCapture getErrorCapture() {
    return errorCapture;
  }
}

package ro.dalvetec.xml.transformer;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXParseException;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Turns transformer exceptions into document positioned infos.
 */
public final class TransformerExceptionConverter {

  private TransformerExceptionConverter() {
  }

  /**
   * @param te The exception.
   * @param systemId The document reported when the exception has no location.
   * @param severity The severity.
   * @param engineName The engine that reported it.
   * @return The positioned info, at the exception's location when it has one.
   */
  public static DocumentPositionedInfo toDocumentPositionedInfo(TransformerException te, String systemId,
      int severity, String engineName) {
    String message = te.getMessage();
    if (message == null && te.getCause() != null) {
      message = te.getCause().getMessage();
    }
    String sid = systemId;
    int line = -1;
    int column = -1;
    SourceLocator locator = te.getLocator();
    if (locator != null) {
      if (locator.getSystemId() != null) {
        sid = locator.getSystemId();
      }
      line = locator.getLineNumber();
      column = locator.getColumnNumber();
    } else if (te.getCause() instanceof SAXParseException) {
      SAXParseException spe = (SAXParseException) te.getCause();
      if (spe.getSystemId() != null) {
        sid = spe.getSystemId();
      }
      line = spe.getLineNumber();
      column = spe.getColumnNumber();
    }
    DocumentPositionedInfo dpi = new DocumentPositionedInfo(severity, message, sid, line, column);
    dpi.setEngineName(engineName);
    return dpi;
  }
}

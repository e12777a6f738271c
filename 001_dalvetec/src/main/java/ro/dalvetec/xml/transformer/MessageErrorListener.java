package ro.dalvetec.xml.transformer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * An error listener that keeps the warnings and errors of a transformation as document
 * positioned infos. Fatal errors are thrown on unless errors are collected.
 */
public class MessageErrorListener implements ErrorListener {

  /** The collected messages. */
  private final List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
  /** The document reported for messages with no location. */
  private final String systemId;
  /** The engine that reports the messages. */
  private final String engineName;
  /** The base URI of the transformation, or <code>null</code>. */
  private final String baseURI;
  /** <code>true</code> to keep fatal errors instead of throwing them. */
  private boolean collectErrors;

  /**
   * @param systemId The document reported for messages with no location.
   * @param engineName The engine that reports the messages.
   * @param baseURI The base URI of the transformation, or <code>null</code>.
   */
  public MessageErrorListener(String systemId, String engineName, String baseURI) {
    this(systemId, engineName, baseURI, false);
  }

  /**
   * @param systemId The document reported for messages with no location.
   * @param engineName The engine that reports the messages.
   * @param baseURI The base URI of the transformation, or <code>null</code>.
   * @param jsonPlugin <code>true</code> when the transformation runs a JSON plugin; its messages
   * are kept the same way.
   */
  public MessageErrorListener(String systemId, String engineName, String baseURI, boolean jsonPlugin) {
    this.systemId = systemId;
    this.engineName = engineName;
    this.baseURI = baseURI;
  }

  /**
   * @param collectErrors <code>true</code> to keep fatal errors instead of throwing them.
   */
  public void setCollectErrors(boolean collectErrors) {
    this.collectErrors = collectErrors;
  }

  /** @return The collected messages; the list itself, so callers may add to it. */
  public List<DocumentPositionedInfo> getErrors() {
    return errors;
  }

  /**
   * Records a message.
   *
   * @param severity The severity.
   * @param exception The exception that tells it.
   */
  public void addError(int severity, TransformerException exception) {
    errors.add(TransformerExceptionConverter.toDocumentPositionedInfo(exception,
        systemId != null ? systemId : baseURI, severity, engineName));
  }

  @Override
  public void warning(TransformerException exception) {
    addError(1, exception);
  }

  @Override
  public void error(TransformerException exception) {
    addError(DocumentPositionedInfo.SEVERITY_ERROR, exception);
  }

  @Override
  public void fatalError(TransformerException exception) throws TransformerException {
    addError(DocumentPositionedInfo.SEVERITY_FATAL, exception);
    if (!collectErrors) {
      throw exception;
    }
  }
}

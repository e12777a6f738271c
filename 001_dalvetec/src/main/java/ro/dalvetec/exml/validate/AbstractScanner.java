package ro.dalvetec.exml.validate;

import java.io.Reader;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationDescription;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base of the error scanners: {@link #validate(String, Reader, int, int)} runs
 * {@link #validateDocument(String, Reader, int, int)}, which by default runs
 * {@link #scan(String, Reader, int, int)}. Subclasses give the scan, the engine name and the
 * capabilities.
 */
public abstract class AbstractScanner implements ErrorScanner {
  /** The messages. */
  protected static final Translator messages = I18nSupport.getTranslator();
  /** The severity of warnings, between the info and the error severities of the problems. */
  protected static final int SEVERITY_WARN = 1;
  /** <code>true</code> if the schema of the scanned document was found by its namespace. */
  private boolean detectedByNamespace;

  /**
   * Scans a document.
   *
   * @param systemId The system ID of the document.
   * @param input The content of the document.
   * @param level 0 to validate and report a missing schema, 1 for well-formedness only, 2 to
   * validate.
   * @param continueAfterError 0 to go on after the first error.
   * @return The problems found, <code>null</code> or empty when none; none by default, for the
   * scanners that validate in {@link #validateDocument(String, Reader, int, int)} instead.
   */
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level,
      int continueAfterError) {
    return null;
  }

  /**
   * Validates a document; by default scans it.
   *
   * @param urlString The system ID of the document.
   * @param reader The content of the document.
   * @param level The validation level, as for {@link #scan(String, Reader, int, int)}.
   * @param continueAfterError 0 to go on after the first error.
   * @return The problems found, <code>null</code> or empty when none.
   */
  protected List<DocumentPositionedInfo> validateDocument(String urlString, Reader reader, int level,
      int continueAfterError) {
    return scan(urlString, reader, level, continueAfterError);
  }

  /**
   * Validates the document fully. A remote document that this scanner cannot reach gives the
   * connection error instead.
   *
   * @see ErrorScanner#validate(String, Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    ValidationResult result = new ValidationResult();
    String connectionError = isRemote(url) ? getRemoteConnectionError() : null;
    if (connectionError != null) {
      DocumentPositionedInfo error = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR, connectionError, url);
      error.setEngineName(getEngineName());
      result.setMessages(new java.util.ArrayList<>(List.of(error)));
    } else {
      result.setMessages(validateDocument(url, reader, 0, 0));
    }
    return result;
  }

  /**
   * @param url A system ID.
   * @return <code>true</code> if it points to another machine.
   */
  private static boolean isRemote(String url) {
    return url != null && (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:"));
  }

  /**
   * @return <code>false</code>: the problems of a scanner are not to be ignored.
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }

  /**
   * @return The capabilities of the scanner, as bit flags; none by default.
   */
  protected long getCapabilities() {
    return 0;
  }

  /**
   * @return The name of the validation engine.
   */
  protected String getEngineName() {
    return OXYGEN_NAME;
  }

  /**
   * @return The flags of the scanner; none by default.
   */
  protected long getScannerFlags() {
    return 0;
  }

  /**
   * @return The error to report for a remote document, or <code>null</code> to validate it.
   */
  protected String getRemoteConnectionError() {
    return isRemoteValidationSupported() ? null : getConnectMessage();
  }

  /**
   * @return <code>true</code> if the scanner can validate remote documents.
   */
  protected boolean isRemoteValidationSupported() {
    return true;
  }

  /**
   * @return The message telling that the validator tried to connect to a remote document, or
   * <code>null</code>.
   */
  protected String getConnectMessage() {
    return null;
  }

  /**
   * @return The details of the connection message, or <code>null</code>.
   */
  protected String getConnectDetails() {
    return getConnectMessage();
  }

  /**
   * @return The message for a validation that tried to reach the network where it may not, or
   * <code>null</code> for the default one.
   */
  protected String getNetworkDeniedMessage() {
    return null;
  }

  /**
   * @return The message for a validation that tried to write to disk where it may not, or
   * <code>null</code> for the default one.
   */
  protected String getWriteDeniedMessage() {
    return null;
  }

  /**
   * @return The message for a validation that tried to start or change a thread where it may not,
   * or <code>null</code> for the default one.
   */
  protected String getThreadDeniedMessage() {
    return null;
  }

  /**
   * @return The largest document to scan, in characters; no limit when negative.
   */
  protected long getSizeLimit() {
    return -1;
  }

  /**
   * Describes the validation of a document.
   *
   * @param documentURL The system ID of the document.
   * @return The description.
   */
  protected ValidationDescription createValidationDescription(String documentURL) {
    return new ValidationDescription(getEngineName() + " - " + documentURL);
  }

  /**
   * Same as {@link #createValidationDescription(String)}.
   *
   * @param documentURL The system ID of the document.
   * @return The description.
   */
  protected ValidationDescription getValidationDescription(String documentURL) {
    return createValidationDescription(documentURL);
  }

  /**
   * Builds a problem reported by the engine of this scanner.
   *
   * @param severity The severity, one of the <code>DocumentPositionedInfo.SEVERITY_*</code>.
   * @param message The message.
   * @param systemId The document the problem is in.
   * @param line The line, 1-based, or -1 when unknown.
   * @param column The column, 1-based, or -1 when unknown.
   * @return The problem.
   */
  protected DocumentPositionedInfo createProblem(int severity, String message, String systemId, int line,
      int column) {
    DocumentPositionedInfo info = line > 0
        ? new DocumentPositionedInfo(severity, message, systemId, line, Math.max(column, 1))
        : new DocumentPositionedInfo(severity, message, systemId);
    info.setEngineName(getEngineName());
    return info;
  }

  /**
   * @param problems The list that collects the problems.
   * @param systemId The scanned document, used when a problem has no system ID.
   * @return A SAX error handler that adds the problems it gets to the list; it stops at fatal
   * errors.
   */
  protected org.xml.sax.ErrorHandler createCollectingHandler(List<DocumentPositionedInfo> problems,
      String systemId) {
    return new org.xml.sax.ErrorHandler() {
      @Override
      public void warning(org.xml.sax.SAXParseException e) {
        problems.add(toProblem(SEVERITY_WARN, e));
      }

      @Override
      public void error(org.xml.sax.SAXParseException e) {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_ERROR, e));
      }

      @Override
      public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_FATAL, e));
        throw e;
      }

      private DocumentPositionedInfo toProblem(int severity, org.xml.sax.SAXParseException e) {
        return createProblem(severity, e.getMessage(), e.getSystemId() != null ? e.getSystemId() : systemId,
            e.getLineNumber(), e.getColumnNumber());
      }
    };
  }

  /**
   * @param detectedByNamespace <code>true</code> if the schema was found by the namespace of the
   * document.
   */
  public void setDetectedByNamespace(boolean detectedByNamespace) {
    this.detectedByNamespace = detectedByNamespace;
  }

  /**
   * @return <code>true</code> if the schema was found by the namespace of the document.
   */
  public boolean isDetectedByNamespace() {
    return detectedByNamespace;
  }
}

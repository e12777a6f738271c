package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;

import ro.dalvetec.exml.validate.external.api.ValidationException;

/**
 * Turns the problems reported by external validators into the editor's positioned problems.
 */
public class ValidationExceptionConverter {
  /**
   * Convert.
   * @param exception A problem reported by an external validator.
   * @return The problem with its severity, message, system ID, line and column (-1 where unknown).
   */
  public static DocumentPositionedInfo convert(ValidationException exception) {
    int severity;
    switch (exception.getSeverity() != null ? exception.getSeverity() : ro.dalvetec.exml.validate.external.api.ValidationSeverity.ERROR) {
      case FATAL:
        severity = DocumentPositionedInfo.SEVERITY_FATAL;
        break;
      case WARNING:
        severity = DocumentPositionedInfo.SEVERITY_WARN;
        break;
      case INFO:
        severity = DocumentPositionedInfo.SEVERITY_INFO;
        break;
      default:
        severity = DocumentPositionedInfo.SEVERITY_ERROR;
    }
    // An unknown line or column (-1) stays unknown.
    return new DocumentPositionedInfo(severity, exception.getMessage(), exception.getSystemID(),
        exception.getLineNumber(), exception.getColumnNumber());
  }
}

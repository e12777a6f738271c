package ro.dalvetec.ecss;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;

/**
 * The message reporter.
 */
public interface MessageReporter {
  /**
   * Report.
   */
  void report(int value, AuthorDocumentPositionedInfo authorDocumentPositionedInfo);

  /**
   * Reports a problem of the document, with no node to point at.
   *
   * @param category The category of the problem.
   * @param severity The severity of the problem.
   * @param message The message.
   * @param systemID The system ID of the document.
   * @param cause The exception that caused it.
   */
  default void report(int category, int severity, String message, String systemID, Exception cause) {
    AuthorDocumentPositionedInfo info = new AuthorDocumentPositionedInfo(severity, message, systemID, null);
    DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(cause, info);
    report(category, info);
  }
}

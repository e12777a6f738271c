package ro.dalvetec.ecss;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;

/**
 * Reports the problems found while loading, expanding or editing a document, such as the
 * {@link UrlProvider} that tells its listeners.
 */
public interface MessageReporter {
  /**
   * Reports a problem.
   *
   * @param level The source of the problem (0 for CSS, 1 for the author layout, 3 for the document).
   * @param docPosInfo The problem.
   */
  void reportInfo(int level, DocumentPositionedInfo docPosInfo);

  /**
   * Reports a problem of a document.
   *
   * @param level The source of the problem.
   * @param line The severity or line given with the message.
   * @param message The message.
   * @param systemID The system ID of the document.
   * @param ex The exception that signaled the problem, may be <code>null</code>.
   */
  void reportMessageWithException(int level, int line, String message, String systemID, Throwable ex);

  /**
   * Reports a problem at a node of the document.
   *
   * @param level The source of the problem.
   * @param authorDocumentPositionedInfo The problem.
   */
  default void report(int level, AuthorDocumentPositionedInfo authorDocumentPositionedInfo) {
    reportInfo(level, authorDocumentPositionedInfo);
  }

  /**
   * Reports a problem of a document, with no node to point at.
   *
   * @param level The source of the problem.
   * @param severity The severity of the problem.
   * @param message The message.
   * @param systemID The system ID of the document.
   * @param cause The exception that caused it.
   */
  default void report(int level, int severity, String message, String systemID, Exception cause) {
    reportMessageWithException(level, severity, message, systemID, cause);
  }
}

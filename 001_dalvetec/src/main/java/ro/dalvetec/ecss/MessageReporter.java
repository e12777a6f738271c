package ro.dalvetec.ecss;

import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;

/**
 * The message reporter.
 */
public interface MessageReporter {
  /**
   * Report.
   */
  void report(int value, AuthorDocumentPositionedInfo authorDocumentPositionedInfo);
}

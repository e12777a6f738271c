package ro.dalvetec.ecss;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The problem reporter.
 */
public interface ProblemReporter {
  /**
   * Problem reported.
   */
  void problemReported(int severity, DocumentPositionedInfo documentPositionedInfo);
}

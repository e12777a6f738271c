package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;

/**
 * The style problem reporter.
 */
public interface StyleProblemReporter {
  /**
   * Report problem.
   */
  Object reportProblem(int value, AuthorDocumentPositionedInfo authorDocumentPositionedInfo);
}

package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;

/**
 * The style sheet.
 */
public interface StyleSheet {
  /**
   * Add document positioned info.
   */
  void addDocumentPositionedInfo(int value, AuthorDocumentPositionedInfo authorDocumentPositionedInfo);

  /**
   * Report problem.
   */
  Object reportProblem(int value, int value2, String text, String text2);
}

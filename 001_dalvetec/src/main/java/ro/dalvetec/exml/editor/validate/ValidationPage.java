package ro.dalvetec.exml.editor.validate;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * A page of an editor that shows the problems of its document (underlined in the text and marked
 * on the ruler) and moves between them.
 */
public interface ValidationPage {
  /**
   * Shows the problems found.
   *
   * @param errors The problems, or <code>null</code> for none.
   * @param validation <code>true</code> for the problems of a validation, <code>false</code> for
   * those of a well-formedness check.
   * @param length How many problems there are.
   */
  void setErrorsList(List<DocumentPositionedInfo> errors, boolean validation, int length);

  /**
   * Removes the problems of a kind.
   *
   * @param rangeType The kind of problems.
   */
  void clearErrorsList(RangeType rangeType);

  /**
   * Moves the caret to the next problem.
   *
   * @return <code>true</code> when there is one.
   */
  boolean goToNextRange();

  /**
   * Moves the caret to the previous problem.
   *
   * @return <code>true</code> when there is one.
   */
  boolean goToPreviousRange();

  /**
   * Shows that a validation runs.
   */
  void markValidationInProgress();
}

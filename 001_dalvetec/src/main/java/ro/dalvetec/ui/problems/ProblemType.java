package ro.dalvetec.ui.problems;

/**
 * The problem type.
 */
public enum ProblemType {
  /**
   * validation.
   */
  VALIDATION;
}

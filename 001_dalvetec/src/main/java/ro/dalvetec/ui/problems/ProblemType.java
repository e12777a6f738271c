package ro.dalvetec.ui.problems;

/**
 * The problem type.
 */
public enum ProblemType {
  /**
   * Found by a validation.
   */
  VALIDATION,
  /**
   * Any other problem.
   */
  OTHER;
}

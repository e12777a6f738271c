package ro.dalvetec.ui.problems;

/**
 * A problem found by a validation.
 */
public interface ValidationItem {

  /**
   * @return The severity: 0 info, 1 warning, 2 error, 3 fatal error.
   */
  int getSeverity();
}

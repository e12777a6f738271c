package ro.dalvetec.exml.workspace.api.editor.validation;

/**
 * Filters the problems of a validation before they are shown. Plugins extend it and change the
 * problems in place; by default they are all kept.
 */
public class ValidationProblemsFilter {
  /**
   * Filter validation problems.
   * @param problems The problems.
   */
  public void filterValidationProblems(ValidationProblems problems) {
    // All the problems are kept by default.
  }
}

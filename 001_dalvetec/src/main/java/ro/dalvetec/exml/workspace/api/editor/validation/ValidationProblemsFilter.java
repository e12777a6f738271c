package ro.dalvetec.exml.workspace.api.editor.validation;

/**
 * The validation problems filter.
 */
public class ValidationProblemsFilter {
  /**
   * Filter validation problems.
   * @param problems The problems.
   */
  public void filterValidationProblems(ValidationProblems problems) {
    // W6 TODO
  }
}

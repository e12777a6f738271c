package ro.dalvetec.exml.editor;

/**
 * The kinds of problems shown in the problems view.
 */
public enum ProblemResultType {
  /** Problems found by a validation. */
  VALIDATION,
  /** Other problems. */
  GENERIC;
}

package ro.dalvetec.exml.editor;

/**
 * The kinds of problem results shown in the results views.
 */
public enum ProblemResultsType {
  /** Problems that come from no validation. */
  GENERIC;
}

package ro.dalvetec.exml.editor;

/**
 * The problem result type.
 */
public interface ProblemResultType {

  /**
   * The validation.
   */
  String VALIDATION = null;

  /**
   * The generic.
   */
  String GENERIC = null;
}

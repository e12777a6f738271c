package ro.dalvetec.exml.editor;

/**
 * The problem results type.
 */
public interface ProblemResultsType {

  /**
   * The generic.
   */
  String GENERIC = null;
}

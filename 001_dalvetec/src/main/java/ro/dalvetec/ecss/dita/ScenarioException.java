package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.SubjectDefInfo;

/**
 * The scenario exception.
 */
public class ScenarioException extends Exception {
  /**
   * Constructor.
   */
  public ScenarioException(String message) {
    super(message);
  }

  /**
   * Create level value.
   */
  public static CILevelValue createLevelValue(SubjectDefInfo subjectDefInfo, String[] strings, Object value) {
    return null;
  }
}

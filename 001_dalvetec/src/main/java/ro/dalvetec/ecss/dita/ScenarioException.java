package ro.dalvetec.ecss.dita;

import java.util.Arrays;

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
   * Creates the proposed value for a subject of a subject scheme.
   *
   * @param subjectDefInfo The subject definition.
   * @param subjectPath The names of the subjects from the referenced root down to this one.
   * @param value Not used.
   * @return The value: the subject's key, at its depth below the root (0 for the root's children),
   * shown by its navigation title when it has one.
   */
  public static CILevelValue createLevelValue(SubjectDefInfo subjectDefInfo, String[] subjectPath, Object value) {
    CILevelValue levelValue = new CILevelValue(subjectDefInfo.getKeyName(), subjectPath.length - 2,
        Arrays.copyOf(subjectPath, subjectPath.length - 1));
    String navTitle = subjectDefInfo.getNavTitle();
    if (navTitle != null && !navTitle.isEmpty()) {
      levelValue.setPresentationName(navTitle);
    }
    return levelValue;
  }
}

package ro.dalvetec.ecss.conditions;

/**
 * The conditions document listener.
 */
public interface ConditionsDocumentListener {
  /**
   * Find style.
   */
  Object findStyle(String text, String text2);
}

package ro.dalvetec.ecss.document;

/**
 * A boolean condition.
 */
public interface Condition2 {

  /**
   * @return <code>true</code> if the condition holds.
   */
  boolean isEditable();

}

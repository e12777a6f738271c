package ro.dalvetec.ecss.conditions;

/**
 * The condition exception.
 */
public class ConditionException extends Exception {
  /**
   * Constructor.
   */
  public ConditionException(String message) {
    super(message);
  }
}

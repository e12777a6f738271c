package ro.dalvetec.ecss.conditions;

/**
 * The condition exception.
 */
public class ConditionException extends Exception {
  /** The reason. */
  public static Object Reason;

  /**
   * Constructor.
   */
  public ConditionException(String message) {
    super(message);
  }
}

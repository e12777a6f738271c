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

  /**
   * The reason values.
   */
  public enum Reason {
    /** Profile content inside pi cdata comment. */
    PROFILE_CONTENT_INSIDE_PI_CDATA_COMMENT
  }
}

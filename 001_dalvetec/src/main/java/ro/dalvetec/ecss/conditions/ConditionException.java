package ro.dalvetec.ecss.conditions;

/**
 * Profiling attributes could not be set on the selected content.
 */
public class ConditionException extends Exception {
  /** Why the attributes could not be set. */
  private final Reason reason;

  /**
   * Constructor.
   *
   * @param reason Why the attributes could not be set.
   */
  public ConditionException(Reason reason) {
    super(reason.name());
    this.reason = reason;
  }

  /**
   * @return Why the attributes could not be set.
   */
  public Reason getReason() {
    return reason;
  }

  /**
   * Why profiling attributes could not be set.
   */
  public enum Reason {
    /** The content to profile is inside a processing instruction, a CDATA section or a comment. */
    PROFILE_CONTENT_INSIDE_PI_CDATA_COMMENT
  }
}

package ro.dalvetec.ecss.webapp.license;

/**
 * Deadline of the license.
 */
class LicenseDeadline {
  /**
   * The time when the license expires.
   */
  private final long deadline;

  /**
   * Constructor.
   *
   * @param deadline of the license.
   */
  public LicenseDeadline(long deadline) {
    this.deadline = deadline;
  }

  /**
   * Determines if the license is expired at the given time.
   *
   * @param time given time to check.
   * @return <code>true</code> if the deadline is before the given time.
   */
  public boolean isExpired(long time) {
    // The comparison is strict: a deadline of 1000 is expired at time 1001 but not at 1000.
    return (deadline < time);
  }

  @Override
  public String toString() {
    return "{expired: " + isExpired(System.currentTimeMillis()) + ", deadline: " + deadline + "}";

  }
}

package ro.dalvetec.ecss.webapp.license;

/**
 * System wall clock time.
 */
public class SystemClock {
  /**
   * Reads the wall clock time.
   * 
   * @return The time in milliseconds.
   */
  public long now() {
    // Milliseconds since the epoch, directly comparable with deadlines built from
    // System.currentTimeMillis.
    return System.currentTimeMillis();
  }
}

package ro.dalvetec.ecss.dita;

/**
 * The dita edit guard.
 */
public class DitaEditGuard {
  /**
   * Begin.
   */
  public static void begin() {
  }

  /**
   * End.
   */
  public static void end() {
  }
}

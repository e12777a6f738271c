package ro.dalvetec.ecss.counters;

/**
 * The counter style support.
 */
public class CounterStyleSupport {
  /**
   * Tells if supported style.
   */
  public static boolean isSupportedStyle(String text) {
    return false;
  }
}

/*
 * Requests garbage collection and finalization twice, then blocks the caller one second; an
 * interrupt just ends the pause early.
 */
package ro.dalvetec.basic.util;

/**
 * Collect garbage utility.
 *
 */
public class GCUtil {
  /**
   * Collects garbage.
   */
  public static void runGC() {
    System.gc();
    System.runFinalization();
    System.gc();
    System.runFinalization();
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      //nothing
    }
  }
}

package ro.dalvetec.exml.controllers.registry;

/**
 * The controller registry.
 */
public class ControllerRegistry {
  /**
   * Find.
   * @param text The text.
   * @param text2 The text2.
   * @return The find.
   */
  public static Object find(String text, String text2) {
    // W6 TODO
    return null;
  }

  /**
   * Clear.
   */
  public static void clear() {
    // W6 TODO
  }
}

package ro.dalvetec.exml.workspace.impl.common;

/**
 * The cssalternatives customizers manager.
 */
public class CSSAlternativesCustomizersManager {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}

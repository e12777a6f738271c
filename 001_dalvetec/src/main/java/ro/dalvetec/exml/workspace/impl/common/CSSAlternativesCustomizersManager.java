package ro.dalvetec.exml.workspace.impl.common;

/**
 * The cssalternatives customizers manager.
 */
public class CSSAlternativesCustomizersManager {
  /** The shared instance. */
  private static CSSAlternativesCustomizersManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized CSSAlternativesCustomizersManager getInstance() {
    if (instance == null) {
      instance = new CSSAlternativesCustomizersManager();
    }
    return instance;
  }
}

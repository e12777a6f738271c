package ro.dalvetec.exml.workspace.impl.common;

import ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer;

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
  /**
   * Add customizer.
   * @param customizer The customizer.
   */
  public void addCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    // The composite customizer is the one the Author pages apply.
    ro.dalvetec.exml.workspace.impl2.CompositeCSSCustomizer.getInstance().addCustomizer(customizer);
  }

  /**
   * Remove customizer.
   * @param customizer The customizer.
   */
  public void removeCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    ro.dalvetec.exml.workspace.impl2.CompositeCSSCustomizer.getInstance().removeCustomizer(customizer);
  }
}

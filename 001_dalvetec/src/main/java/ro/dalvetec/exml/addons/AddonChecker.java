package ro.dalvetec.exml.addons;

import ro.dalvetec.exml.EditorSettings;

/**
 * Checks about where the application runs, for the add-on offers.
 */
public final class AddonChecker {

  /**
   * Static access only.
   */
  private AddonChecker() {
  }

  /**
   * @return <code>true</code> when the application runs embedded in a host, which offers no add-ons.
   */
  public static boolean isEmbedded() {
    return EditorSettings.isEmbeddedComponent();
  }
}

package ro.dalvetec.exml.addons;

import ro.dalvetec.exml.EditorSettings;

/**
 * Whether add-ons can be installed and managed in the running application.
 */
public final class AddonsSupport {

  /**
   * Static access only.
   */
  private AddonsSupport() {
  }

  /**
   * @return <code>true</code> when add-ons can be installed: not in a restricted application.
   */
  public static boolean isActive() {
    return !EditorSettings.isRestricted();
  }
}

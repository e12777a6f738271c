package ro.dalvetec.exml.licensing;

import ro.dalvetec.license.LicenseManager;

/**
 * What the editor's features ask about the licence the program was accepted with.
 */
public final class LicenseInfo {

  /**
   * No instances.
   */
  private LicenseInfo() {
  }

  /**
   * @return <code>true</code> if the licence the program runs with is of an enterprise category;
   *     <code>false</code> without a licence.
   */
  public static boolean isEnterprise() {
    return LicenseManager.getInstance().isEnterprise();
  }
}

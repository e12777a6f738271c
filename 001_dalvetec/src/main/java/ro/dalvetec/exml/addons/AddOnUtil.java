package ro.dalvetec.exml.addons;

/**
 * Add-on helpers.
 */
public final class AddOnUtil {

  /**
   * Static access only.
   */
  private AddOnUtil() {
  }

  /**
   * @return <code>true</code> when add-ons cannot be installed in the running application.
   */
  public static boolean isAddOnsDisabled() {
    return !AddonsSupport.isActive();
  }
}

package ro.dalvetec.exml;

import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.licensing.ExtensionPredicate;
import ro.dalvetec.exml.addons.licensing.ManageAddonsDialog;
import ro.dalvetec.exml.addons.ui.AddonManager.AddonRequestType;
import ro.dalvetec.ui.UiThreadUtil;

/**
 * Offers an add-on the application does not hold (for instance the batch converter, from the
 * File and Tools menus): the add-on install dialog opens listing only that add-on, as the update
 * sites publish it.
 */
public final class AddonInstaller {

  /**
   * Static helpers only.
   */
  private AddonInstaller() {
  }

  /**
   * Opens the add-on install dialog on the add-on with the given identifier.
   *
   * @param addonId The identifier of the add-on on the update sites.
   * @param name The display name of the add-on (the dialog shows the name its update site gives).
   */
  public static void offerInstall(String addonId, String name) {
    ExtensionPredicate onlyThisAddon = new ExtensionPredicate() {
      @Override
      public boolean accepts(ExtensionInfo extension) {
        return addonId.equals(extension.getExtensionId());
      }

      @Override
      public boolean isApplicable(ExtensionInfo extension) {
        return accepts(extension);
      }
    };
    UiThreadUtil.runInUiThread(() -> ManageAddonsDialog.getInstance().show(
        AddonRequestType.USER_REQUESTED_INSTALL_NEW, null, onlyThisAddon));
  }
}

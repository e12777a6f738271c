package ro.dalvetec.exml.addons.update;

import ro.dalvetec.exml.addons.AddonsUtil;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.addons.ui.AddonsRefresher;

/**
 * Extensions refresh task, refreshes the add-on version directories
 * on automatic update checks.
 */
class ExtensionsRefreshTask implements Runnable {

  /**
   * Type of check to refresh for.
   */
  private AddonManager.AddonRequestType checkType;

  /**
   * Extensions refresh task constructor.
   *
   * @param checkType Type of check
   */
  public ExtensionsRefreshTask(AddonManager.AddonRequestType checkType) {
    this.checkType = checkType;
  }

  @Override
  public void run() {
    // Only automatic checks refresh the version directories. Other types make this a no-op.
    if (checkType == AddonManager.AddonRequestType.AUTOMATIC_UPDATE_CHECKING) {
      AddonsRefresher.getInstance().refresh(AddonsUtil.listVersionDirs());
    }
  }
}

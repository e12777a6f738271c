package ro.dalvetec.exml.addons;

import ro.dalvetec.exml.plugin.PluginUtil;

/**
 * Whether the application offers add-ons to install.
 */
public final class Addons {

  /**
   * Static access only.
   */
  private Addons() {
  }

  /**
   * @return <code>true</code> when the application offers no add-ons: add-ons cannot be installed.
   */
  public static boolean isAddonOfferDisabled() {
    return !AddonsSupport.isActive();
  }

  /**
   * @return <code>true</code> when an edition of the AI assistant add-on is installed.
   */
  public static boolean isPositronAlreadyAvailable() {
    return PluginUtil.isPluginInstalled("oxygen.ai.positron.addon")
        || PluginUtil.isPluginInstalled("oxygen.ai.positron.enterprise.addon");
  }
}

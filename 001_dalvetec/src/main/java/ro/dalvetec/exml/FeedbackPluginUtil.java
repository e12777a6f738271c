package ro.dalvetec.exml;

import ro.dalvetec.exml.docking.IViewsManager;

/**
 * Helpers for the views that the feedback add-on contributes.
 */
public final class FeedbackPluginUtil {

  /**
   * Static access only.
   */
  private FeedbackPluginUtil() {
  }

  /**
   * @param viewsManager The views of the window.
   * @param viewID The id of a view of the add-on.
   * @return <code>true</code> when the window has the view, that is the add-on is installed.
   */
  public static boolean isFeedbackViewPresent(IViewsManager viewsManager, String viewID) {
    return viewsManager.containsFrame(viewID);
  }

  /**
   * Offers to install the add-on.
   *
   * @param addonId The id of the add-on.
   * @param addonName The name shown for it.
   */
  public static void promptPluginInstall(String addonId, String addonName) {
    PluginLauncher.suggestPluginInstall(addonId, addonName);
  }
}

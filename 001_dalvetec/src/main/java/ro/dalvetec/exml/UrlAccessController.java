package ro.dalvetec.exml;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.util.BrowserUtil;

/**
 * Controls access to URLs.
 *
 * The policy, the filter and the default policy are shared by all callers.
 */
public class UrlAccessController {

  /**
   * The policy.
   */
  private static UrlPolicy policy = null;

  /**
   * Optional filter to add additional filtering.
   */
  private static UrlFilter filter = null;

  /**
   * Default policy, delegates the check to the browser utility.
   */
  private static UrlCheckHandler defaultPolicy = new UrlCheckHandler() {

    @Override
    public boolean isAllowed(String urlString, UrlPolicy policy, boolean plugin) {
      // The check is delegated, with the shared policy, which may be null if setPolicy was never
      // called.
      return BrowserUtil.isAllowed(urlString, policy, plugin);
    }
  };

  /**
   * <p>Reconfigure policy.</p>
   *
   * @param newPolicy the policy.
   */
  public static void setPolicy(UrlPolicy newPolicy) {
    UrlAccessController.policy = newPolicy;
  }

  /**
   * <p>Reconfigure filter.</p>
   *
   * @param newFilter The filter.
   */
  public static void setFilter(UrlFilter newFilter) {
    UrlAccessController.filter = newFilter;
  }

  /**
   * Checks if the URL is allowed.
   * 
   * @param url The URL object.
   * @param isPluginBeingInitialized True if the plugin is being initialized.
   * @return True if allowed.
   */
  public static boolean isUrlAllowed(URL url, boolean isPluginBeingInitialized) {
    boolean retVal = false;

    try {
      // The URL is corrected before the check. If it becomes malformed, retVal stays false, so the
      // URL is denied.
      retVal = isStringAllowed(URLUtil.correct(url).toString(), isPluginBeingInitialized);
    } catch (MalformedURLException e) {
      // Do nothing
    }
    return retVal;
  }

  /**
   * <p>
   * Checks if the URL string is allowed.
   * </p>
   *
   * @param urlString The URL string to check.
   * @param isPluginBeingInitialized True if the plugin is being initialized.
   * @return True if allowed.
   */
  public static boolean isStringAllowed(String urlString, boolean isPluginBeingInitialized) {
    try {
      // While the plugin is initializing, the filter is skipped. Otherwise a set filter's answer
      // is final, and the default policy is not consulted.
      if (!isPluginBeingInitialized && UrlAccessController.filter != null) {
        return UrlAccessController.filter.accepts(urlString);
      }
    } catch(Exception e) {
      // Fall back to the default policy.
    }
    return defaultPolicy.isAllowed(urlString, UrlAccessController.policy, isPluginBeingInitialized);
  }

  /**
   * Sets the default policy.
   *
   * @param defaultPolicy The default policy to set.
   */
  public static void setDefaultPolicy(UrlCheckHandler defaultPolicy) {
    UrlAccessController.defaultPolicy = defaultPolicy;
  }

  /**
   * Opens a web page, when the policy allows it.
   *
   * @param urlString The page to open.
   * @param isPluginBeingInitialized <code>true</code> when a plug-in asks while it is initialized.
   * @return <code>true</code> when the page was allowed.
   */
  public static boolean openURL(String urlString, boolean isPluginBeingInitialized) {
    boolean allowed = isStringAllowed(urlString, isPluginBeingInitialized);
    if (allowed) {
      BrowserUtil.openUrl(urlString, policy, isPluginBeingInitialized);
    }
    return allowed;
  }
}

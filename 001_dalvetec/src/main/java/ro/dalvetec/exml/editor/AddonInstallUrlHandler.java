/*
 * Turns a URL of the custom oxygen protocol into an add-on install request. When the URL carries
 * an AddonId query parameter, the id and the URL are passed to the add-on manager, and the return
 * value tells the caller whether the URL was taken up.
 */
package ro.dalvetec.exml.editor;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.addons.licensing.ExtensionFilter;

/**
 * Support for URL format oxygen:installAddon?AddonId=com.example.addons.my
 */
public class AddonInstallUrlHandler {
  /**
   * The custom oxygen protocol.
   */
  private static final String ADDON_PROTOCOL = "oxygen";
  private static final String ADDON_ID_PARAM = "AddonId";

  /**
   * @param uri -
   * installAddon?AddonId=id
   * @throws MalformedURLException -
   * Invalid url
   */
  public static boolean installAddonFromUrl(URL uri) throws MalformedURLException {
    boolean handled = false;
    URLInfo urlInfo = new URLInfo(uri, ADDON_PROTOCOL);
    // If the parameter map or the AddonId entry is missing, the id is null, so false is returned
    // and the add-on manager is never touched.
    String addonUrlId = urlInfo.getCustomQueryParameters() != null?  
        urlInfo.getCustomQueryParameters().get(ADDON_ID_PARAM) : null;
    if(addonUrlId != null) {
      handled = true;
      AddonManager.initialize();
      AddonManager.getInstance().handleRequest(AddonManager.AddonRequestType.USER_REQUESTED_INSTALL_NEW, 
          new ExtensionFilter(addonUrlId, urlInfo.getURL(true, false, false)));
    }
    return handled;
  }

}

package ro.dalvetec.util.windows;

/**
 * Windows Internet Settings info.
 */
public class InternetSettings {
  
  /**
   * Internet settings registry key.
   */
  private static final String INTERNET_SETTINGS_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
  
  /**
   * Gets the autoConfigURL from Windows Registry.
   * @return True if there is a PAC settings, false otherwise.
   */
  public static boolean hasAutoConfigUrl() {
    // Any non-null value counts, including an empty string.
    return getAutoConfigUrl() != null; 
  }
  
  /**
   * @return The automatic configuration URL set in Windows Internet settings. Null if none is set.
   */
  public static String getAutoConfigUrl() { 
    return RegistryQuery.getStringValue("HKEY_CURRENT_USER", INTERNET_SETTINGS_KEY, "AutoConfigURL");
  }
  
  /**
   * @return The proxy host set in Windows Internet settings. Null if none is set.
   */
  public static String getProxyServer() {
    return RegistryQuery.getStringValue("HKEY_CURRENT_USER", INTERNET_SETTINGS_KEY, "ProxyServer");
  }
  
  /**
   * @return True if manual proxy settings are specified in the registry.
   */
  public static boolean isProxyEnabled() {
    Integer proxyEnabled = 
        RegistryQuery.getIntegerValue("HKEY_CURRENT_USER", INTERNET_SETTINGS_KEY, "ProxyEnable");
    // Only exactly 1 enables the proxy; a missing value or any other number means disabled.
    return (proxyEnabled != null) ? proxyEnabled == 1 : false;
  }
}

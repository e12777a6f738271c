/*
 * Sets process-wide HTTP client settings through static setters, so whichever of the two methods
 * runs last decides the cookie store manager and whether authentication and trust prompts appear;
 * only the default setup also changes the read timeout.
 */
package ro.dalvetec.ecss.webapp.plugin;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.http.HttpTimeouts;
import ro.dalvetec.net.protocol.http.abstraction.HttpConnectionSettings;
import ro.dalvetec.net.protocol.http.client.HttpClientConfig;
import ro.dalvetec.net.protocol.http.auth.SimpleCookieStoreProvider;

/**
 * Apply configurations to the http client.
 */
public class HttpClientConfigurator {
  /**
   * Default application configuration.
   */
  public void applyDefaults() {
    HttpClientConfig.setCookieStoreManager(new CookieStoreProvider());
    HttpConnectionSettings.setAuthenticationPromptsEnabled(false);
    HttpConnectionSettings.setTrustPromptsEnabled(false);
    
    Options coreOptions = Options.getInstance();
    // The 1000L literal makes the product a long, so a setting of 60 seconds becomes 60000
    // milliseconds without int overflow.
    long connectionMillis = 1000L * coreOptions.getIntegerProperty("http.read.timeout.seconds");
    
    // Apply timeout defined in options
    HttpTimeouts.setReadTimeout(connectionMillis);
  }

  /**
   * Alternative configuration.
   */
  public void applyAlternate() {
    HttpClientConfig.setCookieStoreManager(new SimpleCookieStoreProvider());
    HttpConnectionSettings.setAuthenticationPromptsEnabled(true);
    HttpConnectionSettings.setTrustPromptsEnabled(true);
  }
}

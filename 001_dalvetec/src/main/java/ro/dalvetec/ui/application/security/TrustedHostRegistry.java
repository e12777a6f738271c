package ro.dalvetec.ui.application.security;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.workspace.security.Response;
import ro.dalvetec.exml.plugin.workspace.security.TrustedHostsProviderExtension;
import ro.dalvetec.find.filter.WildcardMatcher;

/**
 * Lazily discovers and queries trusted host providers.
 */
public class TrustedHostRegistry {

  /**
   * Both fields are guarded by the class lock, since reset and loadProviders are static
   * synchronized.
   */
  private static boolean initialized = false;
  private static final ArrayList<ProviderEntry> providers = new ArrayList<>();

  /** Hidden constructor. */
  private TrustedHostRegistry() {}

  /**
   * Reset state.
   */
  public static synchronized void reset() {
    initialized = false;
    providers.clear();
  }

  /**
   * Lazily discovers TrustedHostsProviderExtensions from the plugin manager.
   * The discovery is done only once, until the next reset.
   */
  private static synchronized List<ProviderEntry> loadProviders() {
    // Discovery runs once. Plugins loaded later are not seen until reset, even if the first scan
    // found none.
    if (!initialized) {
      for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
        for (PluginDescriptor.PluginExtensionDescription pluginExtensionDescription : 
          plugin.getDescriptor().getExtensions("TrustedHosts")) {
          PluginExtension pluginExtension = pluginExtensionDescription.pluginExtension;
          if (pluginExtension instanceof TrustedHostsProviderExtension) {
            TrustedHostsProviderExtension trustedHostProviderExtension = (TrustedHostsProviderExtension)pluginExtension;
            String providerName = plugin.getDescriptor().getName();
            // A blank or missing plugin name falls back to the plugin ID.
            if (providerName == null || providerName.trim().isEmpty()) {
              providerName = plugin.getDescriptor().getID();
            }
            providers.add(new ProviderEntry(trustedHostProviderExtension, providerName));
          }
        }
      }
      initialized = true;
    }
    // A shallow copy is returned so callers can iterate outside the lock while reset clears the
    // shared list.
    return (List<ProviderEntry>)providers.clone();
  }
  
  /**
   * Search all {@link TrustedHostsProviderExtension} implementations 
   * loaded with current application to resolve whether <code>host</code> is trusted.
   * @param host The URL host.
   * @return encapsulates the decision. Never returns <code>null</code>.
   */
  public static TrustDecision resolveTrust(final String host) {
    // This stays UNKNOWN with no provider name when there are no providers or none of them
    // decides.
    TrustDecision trustDecision = new TrustDecision(new Response(ResponseType.UNKNOWN), null);
    for (ProviderEntry providerEntry : loadProviders()) {
      TrustedHostsProviderExtension trustedHostProviderExtension = providerEntry.getExtension();
      String providerName = providerEntry.getProviderName();
      Response response = trustedHostProviderExtension.isTrusted(host);
      if (response == null) {
        continue;
      }
      ResponseType responseType = response.getResponseType();
      // UNTRUSTED stops the scan at once. TRUSTED keeps scanning so a later UNTRUSTED can override
      // it, and among several TRUSTED the last name wins. UNKNOWN and null responses never undo an
      // earlier TRUSTED.
      if (responseType == ResponseType.UNTRUSTED) {
        trustDecision = new TrustDecision(response, providerName);
        break;
      } else if (responseType == ResponseType.TRUSTED) {
        trustDecision = new TrustDecision(response, providerName);
      }
    }
    return trustDecision;
  }
  
  /**
   * Checks if a host matches the given list of trusted hosts.
   * 
   * @param allowedHosts Array of comma-separated host patterns.
   * @param host         The host to be matched.
   * @return true if the host was found in the <code>allowedHosts</code>
   *         array; otherwise false.
   */
  public static boolean matchesAny(String[] allowedHosts, String host) {
    boolean found = false;
  
    // A null list matches nothing. The host must not be null while the list has entries.
    if (allowedHosts == null) {
      allowedHosts = new String[0];
    }
  
    for (int i = 0; i < allowedHosts.length; i++) {
      // Each entry may hold several comma-separated wildcard patterns.
      WildcardMatcher matcher = new WildcardMatcher(allowedHosts[i], ",", true, false, false, true);
      if (matcher.matches(host)) {
        found = true;
        break;
      }
      /*
       * try also without port number
       */
      int portSentinal = host.indexOf(":");
      // For example, "host:8443" is also tried as "host".
      if (portSentinal != -1) {
        String hostWithoutPort = host.substring(0, portSentinal);
        if (matcher.matches(hostWithoutPort)) {
          found = true;
          break;
        }
      }
    }
  
    return found;
  }
}

package ro.dalvetec.exml.plugin.workspace.security;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plug-in extension that decides whether the application may connect to a host.
 */
public interface TrustedHostsProviderExtension extends PluginExtension {

  /**
   * @param host The host name, with the port when there is one.
   * @return Trusted, untrusted, or unknown when the provider does not decide.
   */
  Response isTrusted(String host);
}

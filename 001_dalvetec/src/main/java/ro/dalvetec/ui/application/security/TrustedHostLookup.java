package ro.dalvetec.ui.application.security;

/**
 * Resolve whether a URL host is trusted. Used to render an {@link HostSecurityChecker} 
 * instance aware of the trusted hosts provider extensions loaded with the current application.
 */
public interface TrustedHostLookup {

  /**
   * Searches all {@link ro.dalvetec.exml.plugin.workspace.security.TrustedHostsProviderExtension} implementations 
   * loaded with current application to resolve whether <code>host</code> is trusted.
   * @param host The URL host.
   * @return encapsulates the decision.
   */
  public TrustDecision lookup(String host);
}

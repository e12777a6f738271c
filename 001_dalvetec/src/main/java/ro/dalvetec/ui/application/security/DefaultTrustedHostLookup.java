package ro.dalvetec.ui.application.security;

/**
 * Default implementation delegates decision discovery to current application's installed 
 * plugins through {@link ro.dalvetec.exml.plugin.workspace.security.TrustedHostsProviderExtension}.
 */
public class DefaultTrustedHostLookup implements TrustedHostLookup {

  /**
   * @see ro.dalvetec.ui.application.security.TrustedHostLookup#lookup(java.lang.String)
   */
  @Override
  public TrustDecision lookup(String host) {
    // The result is never null, and providers are discovered once until the registry is reset.
    return TrustedHostRegistry.resolveTrust(host);
  }
}

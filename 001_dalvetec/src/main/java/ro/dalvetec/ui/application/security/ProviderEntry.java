package ro.dalvetec.ui.application.security;

import ro.dalvetec.exml.plugin.workspace.security.TrustedHostsProviderExtension;

/**
 *  Pair of a trusted hosts provider extension and the name of its provider.
 */
public class ProviderEntry {

  /**
   * The extension plugin.
   */
  private 
    TrustedHostsProviderExtension extension;
  
  /**
   * The provider name.
   */
  private String providerName;
  
  /**
   * @param extension The extension.
   * @param providerName The provider name.
   */
  public ProviderEntry(TrustedHostsProviderExtension extension, String providerName) {
    // Nothing shown changes these fields after construction. The name is the plugin name, or its
    // ID when the name is blank.
    this.extension = extension;
    this.providerName = providerName;
  }
  
  /**
   * @return the providerName
   */
  public String getProviderName() {
    return providerName;
  }

  /**
   * @return the extension
   */
  public TrustedHostsProviderExtension getExtension() {
    return extension;
  }
}

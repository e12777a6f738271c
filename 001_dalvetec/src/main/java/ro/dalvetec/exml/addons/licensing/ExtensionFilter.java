/*
 * Matches extension descriptors by exact extension id and, when both the filter and the descriptor
 * carry one, by update site URL compared in external form; accepts and isApplicable apply this
 * same test. A null id matches nothing.
 */
package ro.dalvetec.exml.addons.licensing;

import java.net.URL;
import java.util.Optional;

import ro.dalvetec.exml.addons.ExtensionInfo;

public final class ExtensionFilter implements ExtensionPredicate {
  private final String extensionId;
  private final Optional<URL> siteUrl;
  
  /**
   * With no site, only the extension id is compared.
   */
  public ExtensionFilter(String extensionId) {
    this(extensionId, null);
  }
  
  public ExtensionFilter(String extensionId, URL updateSiteURL) {
    this.extensionId = extensionId;
    siteUrl = Optional.ofNullable(updateSiteURL);
  }

  @Override
  public boolean accepts(ExtensionInfo extensionInfo) {
    return extensionId != null 
        && extensionId.equals(extensionInfo.getExtensionId()) 
        && matchesSite(extensionInfo);
  }

  /**
   * The URLs are compared only when both are present. Example: a filter without a site accepts a
   * descriptor from any site, and a descriptor without a URL passes any filter.
   */
  private boolean matchesSite(ExtensionInfo extensionInfo) {
    boolean accepted = true;
    URL extInfoUrl = extensionInfo.getUpdateSiteUrl();
    if (extInfoUrl != null && siteUrl.isPresent()) {
      accepted = extInfoUrl.toExternalForm().equals(siteUrl.get().toExternalForm());
    }
    return accepted;
  }
  
  @Override
  public boolean isApplicable(ExtensionInfo extensionInfo) {
    return extensionId != null 
        && extensionId.equals(extensionInfo.getExtensionId()) 
        && matchesSite(extensionInfo);
  }
  
  @Override
  public Optional<URL> getUpdateSite() {
    return siteUrl;
  }
}

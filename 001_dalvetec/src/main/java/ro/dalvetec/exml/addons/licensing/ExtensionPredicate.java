package ro.dalvetec.exml.addons.licensing;

import java.net.URL;
import java.util.Optional;

import ro.dalvetec.exml.addons.ExtensionInfo;

/**
 * Tester for extension meta-information.
 */
public interface ExtensionPredicate {
  /**
   * Checks whether the given extension metadata is accepted by this filter.
   * 
   * @param extMetadata an extension metadata
   * 
   * @return <code>true</code> if the extension is accepted by this filter.
   */
  boolean accepts(ExtensionInfo extMetadata);
  
  /**
   * Obtain the URL of the site used to check for updates.
   * 
   * @return the update site URL, if any.
   */
  default Optional<URL> getUpdateSite() {
    // By default there is no update site, so callers get an empty Optional rather than null.
    return Optional.empty();
  }

  /**
   * Check whether the given extension is applicable.
   * 
   * @param extensionInfo the extension descriptor
   * 
   * @return <code>true</code> if the extension satisfies this predicate.
   */
  boolean isApplicable(ExtensionInfo extensionInfo);
}

/*
 * Supplies the running application's own version data, taking the build number from Resource and
 * both version strings from VersionProvider's current provider.
 */
package ro.dalvetec.exml.version.checker;

import ro.dalvetec.util.Resource;
import ro.dalvetec.version.VersionProvider;

/**
 * Get the resource version.
 */
public class ResourceVersionSource implements VersionSource {
  /**
   * @see ro.dalvetec.exml.version.checker.VersionSource#getBuildNumber()
   */
  @Override
  public String getBuildNumber() {
    return Resource.getBuildNumber();
  }

  /**
   * @see ro.dalvetec.exml.version.checker.VersionSource#getVersion2()
   */
  @Override
  public String getVersion2() {
    // The provider is looked up again on every call rather than stored.
    return VersionProvider.getProvider().getVersion();
  }

  /**
   * @see ro.dalvetec.exml.version.checker.VersionSource#getMajorVersion2()
   */
  @Override
  public String getMajorVersion2() {
    return VersionProvider.getProvider().getMajorVersion();
  }
}

/*
 * Reports version data taken from the bundle descriptor returned by BundleDescriptorFactory,
 * fetched again on every call rather than stored, together with a fixed database package version.
 * Because toString returns the version number, the object prints as its version string.
 */
package ro.dalvetec.exml;

import java.util.Date;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.version.VersionInfo;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * Implementation of version information which takes values
 * from the bundle. 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED,methods = SkipLevel.PUBLIC) 
public class VersionFromBundle implements VersionInfo {
  /**
   * The database package version.
   */
  private static final String DATABASE_PACKAGE_VERSION = "1";
  
  @Override
  public String toString() {
    return getVersion();
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getMajorVersion()
   */
  @Override
  public String getMajorVersion() {
    return BundleDescriptorFactory.getDescriptor().getMajorVersion();
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getVersion()
   */
  @Override
  public String getVersion() {
    return BundleDescriptorFactory.getDescriptor().getVersionNumber();
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getMajorReleaseDate()
   */
  @Override
  public Date getMajorReleaseDate() {
    // The major release date is the build date of the bundle descriptor.
    return BundleDescriptorFactory.getDescriptor().getBuildDate();
  }

  @Override
  public String getDatabasePackageVersion() {
    // Constant for every bundle; it is not read from the descriptor.
    return DATABASE_PACKAGE_VERSION;
  }
}

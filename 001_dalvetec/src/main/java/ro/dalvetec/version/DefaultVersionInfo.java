package ro.dalvetec.version;

import java.util.Date;

/**
 * Version information with fixed default values.
 */
public class DefaultVersionInfo implements VersionInfo
{

  /**
   * @see ro.dalvetec.version.VersionInfo#getMajorVersion()
   */
  public String getMajorVersion()
  {
    return "1";
  }
  
  /**
   * @see ro.dalvetec.version.VersionInfo#getVersion()
   */
  public String getVersion()
  {
    return "1.0";
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getMajorReleaseDate()
   */
  public Date getMajorReleaseDate()
  {
    // A new Date on every call, so two calls can return different times.
    return new Date();
  }

  /**
   * Returns the version of the database package to be used.
   * 
   * @see ro.dalvetec.version.VersionInfo#getDatabasePackageVersion()
   */
  public String getDatabasePackageVersion()
  {
    // The full version "1.0" is returned here, not the major version.
    return getVersion();
  }

}

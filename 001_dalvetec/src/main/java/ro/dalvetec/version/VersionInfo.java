package ro.dalvetec.version;

import java.util.Date;

/**
 * Information about the current version.
 */
public interface VersionInfo
{
  /**
   * Returns the current version. E.g.: 1.2
   * 
   * @return Version of the application.
   */
  public String getVersion();

  /**
   * Returns the major version of the application or the entire version if no major version could be found. Example: 1
   * (if the returned version is 1.1-ent), 1 (if the returned version is 1.0.2-ent)
   * 
   * @return the major version of the application
   */
  public String getMajorVersion();

  /**
   * Returns the major version release date of the application.
   * 
   * @return the major version release date.
   */
  public Date getMajorReleaseDate();
  
  /**
   * Returns the version of the database package to be used
   * 
   * @return the version of the database package.
   */
  public String getDatabasePackageVersion();
}

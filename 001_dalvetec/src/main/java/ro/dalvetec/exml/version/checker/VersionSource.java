package ro.dalvetec.exml.version.checker;

/**
 * A provider of the different version properties that are
 * used in the checking process.
 */
public interface VersionSource {
  /**
   * Provides the build number.
   * @return Build number.
   */
  String getBuildNumber();
  /**
   * Provides the version number.
   * @return Version number.
   */
  String getVersion2();
  /**
   * Provides the major version number.
   * @return Major version number.
   */
  String getMajorVersion2();
}

package ro.dalvetec.exml.version.checker;

/**
 * A version check request.
 */
public class VersionCheckRequest {

  /**
   * Major version.
   */
  public final String majorVersion;

  /**
   * Version.
   */
  public final String version;

  /**
   * Build number.
   */
  public final String buildNumber;

  /**
   * Importance value.
   */
  public final Importance source;

  /**
   * Constructor.
   *
   * @param majorVersion Major version.
   * @param version Version.
   * @param buildNumber build number.
   * @param source Source.
   */
  public VersionCheckRequest(String majorVersion,
      String version,
      String buildNumber,
      Importance source) {
    // Values are stored as given, without null checks. All fields are final, so a request cannot
    // change after construction.
    this.majorVersion = majorVersion;
    this.version = version;
    this.buildNumber = buildNumber;
    this.source = source;
  }
}

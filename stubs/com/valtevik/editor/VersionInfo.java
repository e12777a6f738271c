package com.valtevik.editor;

// Stand-in for outside code that no registry serves: the version of the host platform (Eclipse)
// that the editor runs in as a plug-in.

/**
 * The version of the host platform, as the platform's build id (the <code>eclipse.buildId</code>
 * system property, like <code>4.30.0.I20231201-1800</code>) gives it; 0.0 when the editor does
 * not run in the host.
 */
public class VersionInfo {

  /**
   * The system property of the host's build id.
   */
  private static final String BUILD_ID_PROPERTY = "eclipse.buildId";

  /**
   * Static access only.
   */
  private VersionInfo() {
  }

  /**
   * Gets the major version of the host.
   *
   * @return The major version, 0 when there is no host.
   */
  public static int getMajorVersion() {
    return versionPart(0);
  }

  /**
   * Gets the minor version of the host.
   *
   * @return The minor version, 0 when there is no host.
   */
  public static int getMinorVersion() {
    return versionPart(1);
  }

  /**
   * Reads a number of the host's build id.
   *
   * @param index 0 for the major version, 1 for the minor one.
   * @return The number, 0 when the build id has none there.
   */
  private static int versionPart(int index) {
    String buildId = System.getProperty(BUILD_ID_PROPERTY);
    if (buildId != null) {
      String[] parts = buildId.trim().split("\\.");
      if (parts.length > index) {
        try {
          return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
          return 0;
        }
      }
    }
    return 0;
  }
}

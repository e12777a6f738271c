package com.valtevik.editor;

// Stand-in for outside code that no registry serves.

/**
 * The version info.
 */
public class VersionInfo {
  /**
   * Gets the major version.
   */
  public static int getMajorVersion() {
    return 0;
  }

  /**
   * Gets the minor version.
   */
  public static int getMinorVersion() {
    return 0;
  }
}

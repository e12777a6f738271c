package com.valtevik.editor;

// Stand-in for outside code that no registry serves.

/**
 * The version info.
 */
public class VersionInfo {
  /**
   * Gets the major version.
   */
  public static boolean getMajorVersion() {
    return false;
  }

  /**
   * Gets the minor version.
   */
  public static int getMinorVersion() {
    return 0;
  }
}

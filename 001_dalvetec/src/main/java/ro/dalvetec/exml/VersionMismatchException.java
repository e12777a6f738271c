package ro.dalvetec.exml;

import java.net.URL;

/**
 * Thrown when a library the application needs is found in another version than the expected one.
 */
public class VersionMismatchException extends Exception {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @param expectedVersion The version needed.
   * @param foundVersion The version found.
   * @param location Where the library was found.
   */
  public VersionMismatchException(String expectedVersion, String foundVersion, URL location) {
    super("Expected " + expectedVersion + " but found " + foundVersion + " in " + location);
  }
}

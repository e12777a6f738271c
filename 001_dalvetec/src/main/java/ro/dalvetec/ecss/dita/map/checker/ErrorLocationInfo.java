package ro.dalvetec.ecss.dita.map.checker;

/**
 * The error location info.
 */
public interface ErrorLocationInfo {
  /**
   * The error location.
   */
  public static class ErrorLocation {
  }

  /**
   * The location exception.
   */
  public static class LocationException {
  }

  /**
   * The reference checker.
   */
  public static class ReferenceChecker {
  }
}

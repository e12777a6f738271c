package ro.dalvetec.security;

/**
 * Holds the security checker the sandbox asks.
 */
public final class SecurityChecker {

  /**
   * The checker, <code>null</code> when none was set.
   */
  private static volatile ISecurityChecker instance;

  /**
   * No instances.
   */
  private SecurityChecker() {
  }

  /**
   * @param checker The security checker the sandbox asks.
   */
  public static void setInstance(ISecurityChecker checker) {
    instance = checker;
  }

  /**
   * @return The security checker, or <code>null</code> if none was set.
   */
  public static ISecurityChecker getInstance() {
    return instance;
  }
}

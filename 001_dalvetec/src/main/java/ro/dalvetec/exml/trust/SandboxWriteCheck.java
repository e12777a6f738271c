package ro.dalvetec.exml.trust;

/**
 * Checks whether writing to the application's code location is restricted by the
 * security manager.
 */
public class SandboxWriteCheck {

  /**
   * Ctor.
   */
  private SandboxWriteCheck() { }
  
  /**
   * Checks if the write restrictive security manager is being used.
   * @return <code>true</code> if a SecurityManager is present and rejects a write check on the current
   * codebase, <code>false</code> otherwise.
   */
  public static boolean isWriteRestricted() {
    boolean isWriteRestricted = false;
    SecurityManager securityManager = System.getSecurityManager();
    // Without a security manager, writes are never reported as restricted.
    if (securityManager != null) {
      try {
        // Checks the path this class was loaded from. Any exception counts as restricted,
        // including a SecurityException or a NullPointerException from a missing code source.
        securityManager.checkWrite(SandboxWriteCheck.class.getProtectionDomain().getCodeSource().getLocation().getPath());
      } catch (Exception ex) {
        isWriteRestricted = true;
      }
    }
    return isWriteRestricted;
  }
}

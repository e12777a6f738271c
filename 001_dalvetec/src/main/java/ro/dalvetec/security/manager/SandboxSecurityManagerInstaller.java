package ro.dalvetec.security.manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.security.SandboxSecurityManager;

/**
 * Installs the security manager of the sandbox, and restores the one there was before.
 */
@SuppressWarnings("removal")
public final class SandboxSecurityManagerInstaller {
  private static final Logger logger = LoggerFactory.getLogger(SandboxSecurityManagerInstaller.class.getName());

  /**
   * The system property that disables the security checks.
   */
  private static final String DISABLE_SECURITY_PROPERTY = "com.valtevik.disable.security";

  /**
   * The security manager there was before the installation.
   */
  private static SecurityManager previous;

  /**
   * <code>true</code> once a security manager was installed.
   */
  private static boolean installed;

  /**
   * No instances.
   */
  private SandboxSecurityManagerInstaller() {
  }

  /**
   * @return <code>true</code> if the security checks are disabled by the
   *         <code>com.valtevik.disable.security</code> system property.
   */
  public static boolean isSecurityDisabled() {
    return Boolean.getBoolean(DISABLE_SECURITY_PROPERTY);
  }

  /**
   * Installs the sandbox security manager, unless security is disabled. A runtime that refuses
   * security managers is logged and left as it is.
   */
  public static void installSecurityManager() {
    installSecurityManager(null, false);
  }

  /**
   * Installs a security manager, unless security is disabled.
   *
   * @param configuration The security manager to install, or any other object for the sandbox's.
   * @param force <code>true</code> to install it even when security is disabled.
   */
  public static void installSecurityManager(Object configuration, boolean force) {
    try {
      installSecurityManagerStrict(
          configuration instanceof SecurityManager ? (SecurityManager) configuration : new SandboxSecurityManager(), force);
    } catch (JreNotSupportingSecurityManagerException e) {
      logger.info(e.getMessage());
    }
  }

  /**
   * Installs a security manager, unless security is disabled.
   *
   * @param manager The security manager.
   * @param force <code>true</code> to install it even when security is disabled.
   * @throws JreNotSupportingSecurityManagerException If the runtime refuses security managers.
   */
  public static synchronized void installSecurityManagerStrict(SecurityManager manager, boolean force)
      throws JreNotSupportingSecurityManagerException {
    if (isSecurityDisabled() && !force) {
      return;
    }
    SecurityManager current = System.getSecurityManager();
    try {
      System.setSecurityManager(manager);
    } catch (UnsupportedOperationException | SecurityException e) {
      throw new JreNotSupportingSecurityManagerException(
          "The Java runtime does not allow a security manager: " + e.getMessage(), e);
    }
    if (!installed) {
      previous = current;
      installed = true;
    }
  }

  /**
   * Puts back the security manager there was before the installation.
   */
  public static synchronized void restoreSecurityManager() {
    if (installed) {
      try {
        System.setSecurityManager(previous);
        installed = false;
      } catch (UnsupportedOperationException | SecurityException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }
}

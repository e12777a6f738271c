package ro.dalvetec.security;

import java.security.Permission;

/**
 * Security manager of the sandbox: allows everything, except that inside
 * {@link Sandbox#runWithConnectConfirmation(String, java.security.PrivilegedExceptionAction)} and
 * {@link Sandbox#runWithWriteConfirmation(String, java.security.PrivilegedExceptionAction)} the
 * {@link SecurityChecker} must confirm each connection or file write.
 */
@SuppressWarnings("removal")
public class SandboxSecurityManager extends SecurityManager {

  @Override
  public void checkPermission(Permission perm) {
    // Everything else is allowed.
  }

  @Override
  public void checkPermission(Permission perm, Object context) {
    // Everything else is allowed.
  }

  @Override
  public void checkConnect(String host, int port) {
    ISecurityChecker checker = SecurityChecker.getInstance();
    if (checker != null && Sandbox.getContext() == Sandbox.Context.CONFIRM_CONNECT) {
      try {
        checker.verifyHost("http://" + host + (port == -1 ? "" : ":" + port), Sandbox.getConfirmationDescription(), false);
      } catch (UntrustedHostException e) {
        throw new SecurityException(e.getMessage(), e);
      }
    }
  }

  @Override
  public void checkConnect(String host, int port, Object context) {
    checkConnect(host, port);
  }

  @Override
  public void checkWrite(String file) {
    ISecurityChecker checker = SecurityChecker.getInstance();
    if (checker != null && Sandbox.getContext() == Sandbox.Context.CONFIRM_WRITE) {
      try {
        checker.verifyFile(file, Sandbox.getConfirmationDescription());
      } catch (UntrustedFileException e) {
        throw new SecurityException(e.getMessage(), e);
      }
    }
  }
}

/*
 * Crash guard factory whose guards write no files and never report a crash, so guarded code always
 * runs.
 */
package ro.dalvetec.util.crashguard;

/**
 * NoOp implementation of CrashGuardFactory.
 */
public class NoOpCrashGuardFactory extends CrashGuardFactory {
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuardFactory#createGuard(String, boolean)
   */
  public synchronized CrashGuard createGuard(String guardName, boolean counting) {
    // The one-argument createGuard also lands here, ignores counting and adds nothing to the
    // guards list.
    return new NoOpCrashGuard(guardName);
  }

  /**
   * @see ro.dalvetec.util.crashguard.CrashGuardFactory#disable()
   */
  public synchronized void disable() {
  }

  /**
   * @see ro.dalvetec.util.crashguard.CrashGuardFactory#isEnabled()
   */
  public boolean isEnabled() {
    return false;
  }
}

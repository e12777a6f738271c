package ro.dalvetec.util.crashguard;

/**
 * A crash guard marks a piece of code to find later if execution of that code
 * was interrupted by an unrecoverable error (like out-of-memory errors or
 * crashes in native code). Crash guards are created by CrashGuardFactory. The
 * guard is set before the guarded code runs and reset after it, so a later
 * application run can detect whether the previous one was interrupted.
 */
public abstract class CrashGuard {
  /**
   * Activates the crash guard. If the current process gets killed before you
   * turn off the crash guard you will have the chance to check for that later
   * in the code of the next application run.
   */
  public void start() {
    // Starting always arms the guard; call begin(false) directly for a guard that is not armed.
    begin(true);
  }

  /**
   * Starts the crash guard, setting the arming flag.
   * 
   * @param arm arm the crash guard.
   */
  public abstract void begin(boolean arm);

  /**
   * Turns off the crash guard. If you turn off the crash guard, the next
   * application run will not notice that this guard was set previously. You
   * should very carefully set and reset crash guards. Otherwise they are not
   * very helpfull.
   */
  public void end() {
    // Ending only delegates to cleanup, so subclasses put the undoing of begin there.
    cleanup();
  }

  /**
   * Clean up any resources allocated by this crash guard.
   */
  public abstract void cleanup();

  /**
   * Check if there was a crash sign from previous application run.
   *
   * @return <code>true</code> - found the guard file.
   */
  public abstract boolean isCrashed();

  /**
   * Get the path of the guard file.
   *
   * @return the guard file path.
   */
  public abstract String getPath();

  /**
   * Check if this guard was started with the arming flag.
   * 
   * @return <code>true</code> if this guard was started with the arming flag.
   */
  abstract boolean isArmed();



}

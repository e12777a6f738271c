package ro.dalvetec.util.crashguard;

/**
 * Abstraction for an object with a global 'enabled/disabled' state.
 * Crash guards use this switch to determine if they can access the
 * crash-guard file at a particular moment. 
 */
interface CrashGuardSwitch {
  /**
   * Returns true if this switch is enabled.
   * 
   * @return true if this switch is enabled. 
   */
  public boolean isEnabled();
}

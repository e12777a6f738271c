package ro.dalvetec.util.crashguard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NoOp implementation of CrashGuard.
 */
public class NoOpCrashGuard extends CrashGuard {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(NoOpCrashGuard.class.getName());

  /**
   * Name identifying this crash guard.
   */
  private final String name;

  /**
   * Constructor setting the name for this crash guard.
   * 
   * @param name Crash guard name.
   */
  NoOpCrashGuard(final String name) {
    this.name = name;
  }

  @Override
  public void begin(boolean arming) {
    logger.debug("Begin crash guard: " + name);
  }

  @Override
  public void cleanup() {
    logger.debug("Cleanup crash guard: " + name);
  }

  @Override
  public boolean isCrashed() {
    // Never reports a crash, so guarded code always runs.
    return false;
  }

  @Override
  public String getPath() {
    // No file backs this guard, so callers get null here.
    return null;
  }

  @Override
  boolean isArmed() {
    // Never armed, so the factory's disable() has nothing to end here.
    return false;
  }
}

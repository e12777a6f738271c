package ro.dalvetec.util;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

/**
 * Changes the configuration of the logging at run time.
 */
public final class LogConfigurator {

  private LogConfigurator() {
  }

  /**
   * Sets the level of a logger and of the loggers under it.
   *
   * @param loggerName The logger name (a package or a class name).
   * @param level The level, <code>null</code> to inherit the parent's level.
   * @return <code>true</code> if the logging back end is Logback and the level was set.
   */
  public static boolean setLevel(String loggerName, Level level) {
    org.slf4j.Logger logger = LoggerFactory.getLogger(loggerName);
    if (logger instanceof Logger) {
      ((Logger) logger).setLevel(level);
      return true;
    }
    return false;
  }
}

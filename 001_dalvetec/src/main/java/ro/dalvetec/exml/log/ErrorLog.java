package ro.dalvetec.exml.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log of the problems the application met without stopping: documents that could not be
 * set up, blocked hosts, failed background work. Entries go to the application log.
 */
public final class ErrorLog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorLog.class.getName());

  /**
   * Static access only.
   */
  private ErrorLog() {
  }

  /**
   * @param message Information about a problem that was worked around.
   */
  public static void log(String message) {
    logger.info(message);
  }

  /**
   * @param message A decision worth keeping a trace of, such as a host trusted or blocked.
   */
  public static void record(String message) {
    logger.warn(message);
  }

  /**
   * @param message An error that stopped some work.
   */
  public static void logError(String message) {
    logger.error(message);
  }
}

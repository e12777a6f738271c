package ro.dalvetec.db;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC helpers.
 */
public final class JdbcUtils {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(JdbcUtils.class.getName());

  private JdbcUtils() {
  }

  /**
   * Closes a statement or result set, logging a failure.
   *
   * @param closeable What to close, may be <code>null</code>.
   */
  public static void closeQuietly(AutoCloseable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }
}

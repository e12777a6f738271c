package ro.dalvetec.net.protocol.http.abstraction;

import ro.dalvetec.version.VersionProvider;

/**
 * Constants for connection and properties
 *
 *
 *
 */
public interface WebdavConstants {
  
  /**
   * Default user agent.
   */
  static String USER_AGENT = "Oxygen XML Editor/" + VersionProvider.getProvider().getVersion();
  /**
   * As soon as this retry count is reached will throw an exception.
   */
  static final int MAX_RETRY_COUNT = 10;
  /**
   * The message of the exception thrown when a resource does not support locking.
   */
  static final String NO_LOCK_SUPPORT = "NO_WEBDAV_SUPPORT_LOCK";
  /**
   * The message of the exception thrown when a lock token cannot be established for a resource.
   */
  static final String NO_COMPUTED_LOCK_TOKEN = "NO_WEBDAV_COMPUTED_TOKEN";

}

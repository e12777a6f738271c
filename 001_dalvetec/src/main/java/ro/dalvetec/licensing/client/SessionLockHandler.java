package ro.dalvetec.licensing.client;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locks and unlocks a license session on the license server and keeps the outcome.
 */
class SessionLockHandler {

  /** Logger for logging. */
  private static final Logger LOG = LoggerFactory.getLogger(SessionLockHandler.class);

  /**
   * Reads the first line that the server answers at a URL.
   */
  @FunctionalInterface
  interface LineFetcher {
    /**
     * @param url The URL.
     * @return The first line of the answer.
     * @throws IOException The server cannot be reached.
     */
    String fetch(String url) throws IOException;
  }

  /** Reads the answers. */
  private final LineFetcher fetcher;
  /** The last answer or error, <code>null</code> after a reset. */
  private volatile String status;

  /**
   * @param fetcher Reads the answers of the server.
   */
  SessionLockHandler(LineFetcher fetcher) {
    this.fetcher = fetcher;
  }

  /**
   * @param url The lock URL.
   * @return <code>true</code> if the server granted the lock.
   */
  boolean lock(String url) {
    return request(url, "LIC_LOCK");
  }

  /**
   * @param url The unlock URL.
   * @return <code>true</code> if the server released the lock.
   */
  boolean unlock(String url) {
    return request(url, "LIC_UNLOCK");
  }

  /**
   * @param url The URL.
   * @param expected The answer that means success.
   * @return <code>true</code> if the server answered with the expected word.
   */
  private boolean request(String url, String expected) {
    try {
      String line = fetcher.fetch(url);
      status = line == null ? "No response from server" : line.trim();
      return line != null && line.trim().startsWith(expected);
    } catch (IOException e) {
      LOG.debug(e.getMessage(), e);
      status = e.getMessage();
      return false;
    }
  }

  /**
   * Forgets the last outcome.
   */
  void reset() {
    status = null;
  }

  /**
   * @return The last answer of the server or the error, <code>null</code> if none since the reset.
   */
  String getStatus() {
    return status;
  }
}

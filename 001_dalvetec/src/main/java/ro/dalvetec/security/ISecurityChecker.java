package ro.dalvetec.security;

/**
 * Decides whether code running in the sandbox may write files, connect to hosts and create threads.
 */
public interface ISecurityChecker {

  /**
   * @param file The file to write.
   * @param description What the write is for.
   * @throws UntrustedFileException If the write is not allowed.
   */
  void verifyFile(String file, String description) throws UntrustedFileException;

  /**
   * @param url The URL to connect to.
   * @param urlKind What the connection is for.
   * @param strict <code>true</code> to reject hosts that are not known to be trusted.
   * @throws UntrustedHostException If the connection is not allowed.
   */
  void verifyHost(String url, String urlKind, boolean strict) throws UntrustedHostException;

  /**
   * @param threadName The name of the thread.
   * @param description What the thread is for.
   * @throws UntrustedThreadException If the thread is not allowed.
   */
  void verifyThread(String threadName, String description) throws UntrustedThreadException;
}

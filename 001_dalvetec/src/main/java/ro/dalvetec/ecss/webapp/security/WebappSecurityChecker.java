package ro.dalvetec.ecss.webapp.security;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.security.ISecurityChecker;
import ro.dalvetec.security.UntrustedFileException;
import ro.dalvetec.security.UntrustedHostException;
import ro.dalvetec.security.UntrustedThreadException;
import ro.dalvetec.ui.application.security.SecurityPrompter;
import ro.dalvetec.ui.application.security.TrustedHostRegistry;

/**
 * The security checker of the web and command-line runs, where no user is there to confirm what
 * sandboxed code does: a connection is allowed only to a host of the "trusted.hosts" option, and
 * file writes and new threads asked for inside the sandbox are refused.
 */
public class WebappSecurityChecker implements ISecurityChecker {
  /**
   * The options holding the trusted hosts.
   */
  private final Options options;

  /**
   * Constructor.
   *
   * @param options The options holding the trusted hosts.
   * @param securityPrompter The prompter of the session: it asks no question, so nothing is
   *          confirmed through it.
   */
  public WebappSecurityChecker(Options options, SecurityPrompter securityPrompter) {
    this.options = options;
  }

  /**
   * Refuses the write: nobody can confirm it.
   *
   * @see ro.dalvetec.security.ISecurityChecker#verifyFile(java.lang.String, java.lang.String)
   */
  @Override
  public void verifyFile(String file, String description) throws UntrustedFileException {
    throw new UntrustedFileException("Writing to " + file + " was rejected: " + description);
  }

  /**
   * Allows the connection when its host (with or without the port) is one of the trusted hosts.
   *
   * @see ro.dalvetec.security.ISecurityChecker#verifyHost(java.lang.String, java.lang.String, boolean)
   */
  @Override
  public void verifyHost(String url, String urlKind, boolean strict) throws UntrustedHostException {
    String host = url;
    try {
      URL parsed = new URL(url);
      host = parsed.getHost() + (parsed.getPort() == -1 ? "" : ":" + parsed.getPort());
    } catch (MalformedURLException e) {
      // Not a URL: the text is matched as a host.
    }
    if (host == null || host.isEmpty()
        || !TrustedHostRegistry.matchesAny(options.getStringArrayProperty("trusted.hosts"), host)) {
      throw new UntrustedHostException("The connection to " + url + " was rejected: " + urlKind);
    }
  }

  /**
   * Refuses the thread: nobody can confirm it.
   *
   * @see ro.dalvetec.security.ISecurityChecker#verifyThread(java.lang.String, java.lang.String)
   */
  @Override
  public void verifyThread(String threadName, String description) throws UntrustedThreadException {
    throw new UntrustedThreadException("Starting the thread " + threadName + " was rejected: " + description);
  }
}

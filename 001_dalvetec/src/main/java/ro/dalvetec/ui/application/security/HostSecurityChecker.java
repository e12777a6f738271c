package ro.dalvetec.ui.application.security;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.plugin.workspace.security.Response;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.security.ISecurityChecker;
import ro.dalvetec.security.UntrustedFileException;
import ro.dalvetec.security.UntrustedHostException;
import ro.dalvetec.security.UntrustedThreadException;
import ro.dalvetec.ui.application.HelpTopics;

/**
 * Asks user for permission to connect the first time to an url host.
 */
public class HostSecurityChecker implements ISecurityChecker {
  /**
   * Trusted host lookup.
   */
  private TrustedHostLookup lookup;

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(HostSecurityChecker.class.getName());

  /**
   * Allow option
   */
  protected static final int CHOICE_ALLOW = 0;

  /**
   * Allow and remember option
   */
  protected static final int CHOICE_ALLOW_AND_REMEMBER = 1;

  /**
   * Deny option
   */
  protected static final int CHOICE_DENY = 2;

  /**
   * Translator for i18n
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Number of pending user interactions.
   */
  private int pendingConfirmations = 0;

  /**
   * @param lookup Used to delegate connection investigation to a external resolution plugin.
   */
  public HostSecurityChecker(TrustedHostLookup lookup) {
    // With a null lookup, every host goes straight to the options check and then to the user.
    this.lookup = lookup;
  }

  @Override
  public void verifyFile(final String file, final String description) throws UntrustedFileException {
    // doPrivileged runs the dialog with this class's permissions instead of the caller's.
    boolean allowed = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      
      @Override
      public Boolean run() {
        boolean allowedWriteAccess;
        String[] complexChoices = {messages.getString("Allow"), messages.getString("deny")};
        int[] complexChoicesValues = {CHOICE_ALLOW, CHOICE_DENY};

        int answer = ApplicationContext.getInstance().
            showComplexQuestionDialog(
                messages.getString("security"), 
                description + "\n", 
                complexChoices, complexChoicesValues, null, 
                1)[0];

        // Only Allow permits. Any other returned value throws.
        allowedWriteAccess = answer == CHOICE_ALLOW;
        return allowedWriteAccess;
      }
    });
    if (!allowed) {
      throw new UntrustedFileException(MessageFormat.format(messages.getString("writing_to_file_rejected"), file));
    }
  }
  
  @Override
  public void verifyHost(String url, String urlKind, boolean strict) throws UntrustedHostException {
	// UNTRUSTED throws without asking the user. UNKNOWN falls back to the options and then the
	// user. TRUSTED is only logged and the call returns.
	if (this.lookup != null) {
	  // ask the trusted host providers
	  TrustDecision trustDecision = lookup.lookup(url);
  
      // If host was explicitly rejected by provider, then deny request.
      final Response response = trustDecision.getResponse();
      if (response.getResponseType() == ResponseType.UNTRUSTED) {
        String description = trustDecision.describeBlocked(url);
        ErrorLog.record(description);
        throw new UntrustedHostException(description);
      } else {
        // If no provider decided, then must ask user permission
        if (response.getResponseType() == ResponseType.UNKNOWN) {
          rejectUnlessConfirmed(url, urlKind);
        } else if (response.getResponseType() == ResponseType.TRUSTED) {
          // Record why the host is trusted.
          String description = trustDecision.describeAllowed(url);
          ErrorLog.record(description);
        }
      }
	  } else {
	    // no lookup available. ask user
	    rejectUnlessConfirmed(url, urlKind);
    }
  }

  /**
   * Validates the connection and rejects it if the host is not trusted. 
   * 
   * @param hostURLString the host URL.
   * @param urlKind       the URL kind. This value will be show in the 
   *                      confirmation to describe the hostname.
   *
   * @throws UntrustedHostException if the host is not trusted.
   */
  private void rejectUnlessConfirmed(String hostURLString, String urlKind) throws UntrustedHostException {
    boolean allowed = isHostAllowed(hostURLString, urlKind);
    if (!allowed) {
      throw new UntrustedHostException(messages.getString("connection_rejected"));
    }
  }

  /**
   * Check if the host from the given URLis allowed. 
   * 
   * @param hostURLString the host
   * @param urlKind       URL kind, added to the message dialog
   * 
   * @return <code>true</code> if the host is allowed.
   */
  private boolean isHostAllowed(String hostURLString, String urlKind) {
    final String host1 = hostURLString;
    final String url = urlKind;
    boolean allowedAccess = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      
      @Override
      public Boolean run() {
          boolean allowedWriteAccess;
        
          String host = host1;
          Options options = Options.getInstance();
          // Hosts saved in the options are checked first, then the hosts of stored database
          // sessions. The user is asked only when neither matches.
          String trustedHosts[] = options.getStringArrayProperty("trusted.hosts");
          boolean trustedHost = isTrustedHost(trustedHosts, host);
          if (!trustedHost) {
            trustedHost = matchesConnection(
                (DBConnectionInfo[]) options.getObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, DBConnectionInfo.class), 
                host);
          }
          if (!trustedHost) {
            String[] simpleChoices = {messages.getString("Allow"), messages.getString("Allow_and_remember"), messages.getString("deny")};
            int[] simpleChoicesValues = {CHOICE_ALLOW, CHOICE_ALLOW_AND_REMEMBER, CHOICE_DENY};

            // Deny stays the answer when the dialog cannot be shown.
            int answer = CHOICE_DENY;
            boolean eventDispatchThread = true;
            if (!ApplicationContext.getInstance().isEventDispatchThread()) {
              eventDispatchThread = false;
              // The posted task releases the permit only once the event thread processes its
              // queue. Getting the permit proves that thread is responsive. A timeout or
              // interruption leaves the flag false, and the connection is refused without asking.
              final Semaphore semaphore = new Semaphore(0);
              ApplicationContext.getInstance().invokeLater(new Runnable() {
                @Override
                public void run() {
                  semaphore.release(1);
                }
              });
              try {
                // Wait at most 4 seconds until the EDT is available to respond.
                eventDispatchThread = semaphore.tryAcquire(4000, TimeUnit.MILLISECONDS);
              } catch (InterruptedException ex) {
              }
            }
            if (eventDispatchThread) {
              answer = askUserForHost(host, url, simpleChoices, simpleChoicesValues);
            } else {
              String body = 
                  url + ".\n\n The Event Dispatch Thread was busy so user interaction was not possible."
                      + " The connection was refused automatically.\n\n" 
                      + messages.getString("How_to_manage_trusted_hosts") + ":\n"
                      + HelpTopics.getTopicLink("trusted-hosts-settings");
              log.error(body);
              ErrorLog.record(body);
            }
            // Both allow choices permit the connection. Remembering the host is done in
            // askUserForHost.
            allowedWriteAccess = answer == CHOICE_ALLOW || answer == CHOICE_ALLOW_AND_REMEMBER;
          } else {
            allowedWriteAccess = true;
          }
          return allowedWriteAccess;
      }
    });
    return allowedAccess;
  }

  /**
   * Add a new trusted host to the Options.
   * 
   * @param host the trusted host to add
   */
  private synchronized static void addTrustedHost(String host, Options options, String[] trustedHosts) {
    // The host is appended without a duplicate check. For example, ["a", "b"] becomes ["a", "b",
    // host].
    String[] newTrustedHosts = new String[trustedHosts.length+1];
    System.arraycopy(trustedHosts, 0, newTrustedHosts, 0, trustedHosts.length);
    newTrustedHosts[newTrustedHosts.length -1 ] = host;
    options.setStringArrayProperty("trusted.hosts", newTrustedHosts);
  }

  /**
   * Checks if the host matches the given connections.
   * 
   * @param connections The array of connections.
   * @param host The the host.
   * @return <code>true</code> if the host matches.
   */
  private synchronized static boolean matchesConnection(DBConnectionInfo[] connections, String host) {
    // The connection's host is used first, then the host of its URL, then its WebDAV URL. Entries
    // yielding no host are skipped. Matching is exact string equality without wildcards, and
    // connections must not be null.
    boolean found = false;
    for (int i = 0; i < connections.length; i++) {
      DBConnectionInfo connection = connections[i];
      String hostFromURL = connection.getHost();
      if (hostFromURL == null) {
        String urlStr = connection.getURL();
        if (urlStr == null) {
          urlStr = connection.getWebdavUrl();
        }
        if (urlStr != null) {
          URL url = URLUtil.convertToURL(urlStr);
          if (url != null) {
            hostFromURL = url.getHost();
          }
        }
      }
      if (hostFromURL != null) {
        if (host.equals(hostFromURL)) {
          found = true;
          break;
        }
        /*
         * try also without port number
         */
        int portSentinal = host.indexOf(':');
        // For example, "db:3306" is also compared as "db".
        if (portSentinal != -1) {
          String hostWithoutPort = host.substring(0, portSentinal);
          if (hostWithoutPort.equals(hostFromURL)) {
            found = true;
            break;
          }
        }
      }
    }
    return found;
  }
  
  /**
   * Checks if a host matches the given list of trusted hosts.
   * 
   * @param trustedHosts Array of comma-separated host patterns.
   * @param host         The host to be matched.
   * @return true if the host was found in the <code>trustedHosts</code>
   *         array; otherwise false.
   */
  private synchronized static boolean isTrustedHost(String[] trustedHosts, String host) {
    // This locks the class, which is a different lock from the instance lock used in
    // askUserForHost.
    return TrustedHostRegistry.matchesAny(trustedHosts, host);
  }

  /**
   * Ask user to allow connection to host. Serialize asks or encounter
   * misleading situation when user is asked once but other times connection 
   * is automatically allowed because trusted hosts set gets updated while the
   * user interacted.
   * 
   * @param host   Host to trust.
   * @param url Description.
   * @param complexChoices Complex choice options.
   * @param complexChoicesValues Value associated to the complex choice options.
   */
  private int askUserForHost(String host, String url, String[] complexChoices, int[] complexChoicesValues) {
    int answer = -1;
    if (answer == -1) {
      boolean interrupted = false;
      boolean triedAutomaticallyFirst = false;
      // Other threads wait until no confirmation is pending. The event thread never waits, since
      // blocking it would freeze the dialog it has to show. Both paths increment the counter.
      boolean eventDispatchThread = ApplicationContext.getInstance().isEventDispatchThread();
      if (log.isDebugEnabled()) {
        log.debug("Prepare to request confirmation.");
      }
      synchronized (this) {
        if (!eventDispatchThread) {
          //Wait in other threads for user interaction.
          if (log.isDebugEnabled()) {
            log.debug("Confirmation in progress. Wait.");
          }
          // Interruptions are only logged, so the thread keeps waiting until the counter drops to
          // zero.
          while (pendingConfirmations > 0) {
            // The flag records that this thread waited, so the options are checked again before
            // showing a dialog.
            interrupted = true;
            try {
              this.wait();
            } catch (InterruptedException ex) {
              if (log.isDebugEnabled()) {
                log.debug(ex.getMessage(), ex);
              }
            }
          }
          pendingConfirmations++;
        } else {
          if (log.isDebugEnabled()) {
            log.debug("EDT thread. Present anyway because it is dangerous to block EDT.");
          }
          pendingConfirmations++;
        }
      }
      if (log.isDebugEnabled()) {
        log.info("Request confirmation.");
      }
      try {
        if (interrupted) {
          //Check if there is any trusted hosts added automatically. 
          //These are added automatically by the code below on ALLOW_AND_REMEMBER choice.
          Options options = Options.getInstance();
          String trustedHosts[] = options.getStringArrayProperty("trusted.hosts");
          boolean isNowTrusted = isTrustedHost(trustedHosts, host);
          if (log.isDebugEnabled()) {
            log.debug("Check one more time if the fost is trusted: " + isNowTrusted);
          }
          // Another dialog saved this host while this thread waited. It is accepted without
          // asking, and it is not saved twice because triedAutomaticallyFirst stays false.
          if (isNowTrusted) {
            answer = CHOICE_ALLOW_AND_REMEMBER;
          }
        }
        if (answer == -1) {
          triedAutomaticallyFirst = true;
          // Deny is the default choice, and the host is shown with any default web port removed.
          answer = ApplicationContext.getInstance()
              .showComplexQuestionDialog(
                  messages.getString("security"),
                  url + "\n" + MessageFormat.format(
                      messages.getString("Untrusted_host_connection_cofirmation_question"),
                      stripDefaultPort(host)),
                  complexChoices, complexChoicesValues, null,
                  CHOICE_DENY, 
                  messages.getString("How_to_manage_trusted_hosts"), "trusted-hosts-settings",
                  false)[0];
        }
      } finally {
        // This runs in finally so the counter drops and waiters wake even if the dialog throws. A
        // host is saved only when this thread's own dialog returned remember, under the same lock,
        // so woken waiters see it. Waiters are woken only when the counter reaches zero.
        synchronized (this) {
          if (triedAutomaticallyFirst && answer == CHOICE_ALLOW_AND_REMEMBER) {
            Options options = Options.getInstance();
            String[] trustedHosts = options.getStringArrayProperty("trusted.hosts");
            addTrustedHost(host, Options.getInstance(), trustedHosts);
          }
          pendingConfirmations--;
          if (pendingConfirmations == 0) {
            this.notifyAll();
          }
        }
      }
      if (log.isDebugEnabled()) {
        log.debug("Confirmation requested.");
      }
    }
    return answer;
  }

  /**
   * @see ro.dalvetec.security.ISecurityChecker#verifyThread(java.lang.String, java.lang.String)
   */
  public void verifyThread(final String threadName, final String description) throws UntrustedThreadException {
    boolean allowed = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      
      public Boolean run() {
        boolean allowedWriteAccess;
        String[] complexChoices = {messages.getString("Allow"), messages.getString("deny")};
        int[] complexChoicesValues = {CHOICE_ALLOW, CHOICE_DENY};

        int answer = ApplicationContext.getInstance().
            showComplexQuestionDialog(
                messages.getString("security"), 
                description + "\n", 
                complexChoices, complexChoicesValues, null, 
                1)[0];

        // Only Allow permits the thread. Any other returned value throws.
        allowedWriteAccess = answer == CHOICE_ALLOW;
        return allowedWriteAccess;
      }
    });
    if (!allowed) {
      throw new UntrustedThreadException(messages.getString("thread_creation_rejected"));
    }    
  }
  
  /**
   * Strip http and https default port. This is added to simplify user questions.
   * 
   * @param host The host.
   * 
   * @return the host.
   */
  private static String stripDefaultPort(String host) {
    String defaultHttpsPort = ":443";
    String defaultHttpPort = ":80";
    // Only strip the port when it ends the host, so ":8080" is kept.
    host = host.replaceFirst(defaultHttpsPort + "$", "");
    // The HTTPS port is removed first, then the HTTP one. For example, "host:443" becomes "host"
    // and "host:80" becomes "host".
    host = host.replaceFirst(defaultHttpPort + "$", "");
    return host;
  }
}

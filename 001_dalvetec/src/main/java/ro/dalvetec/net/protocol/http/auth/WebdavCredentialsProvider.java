package ro.dalvetec.net.protocol.http.auth;

import com.google.common.collect.ImmutableList;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Principal;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.NTUserPrincipal;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.http.HttpAsyncAuthenticator;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;

/**
 * A credentials provider for http-client-4.x which can ask the user
 * for credentials through an authentication dialog.
 */
public class WebdavCredentialsProvider implements CredentialsProvider  {
  
  /** 
   * The authentication schemes for which credentials are stored. 
   */
   public static final ImmutableList<String> SUPPORTED_SCHEMES = ImmutableList.of(
      "NTLM",
      "Negotiate",
      "Kerberos",
      "Digest",
      "Basic");

  
  /**
   * Registry key of the setting which enables the credentials dialog for proxy.
   */
  private static final String ENABLE_ASK_AUTH_FOR_PROXY = "ENABLE_ASK_AUTH_FOR_PROXY_HC4";
  
  /**
   * Whether the auth dialogs are allowed on the current thread. Allowed by default.
   */
  private static final ThreadLocal<Boolean> dialogAllowed = ThreadLocal.withInitial(() -> Boolean.TRUE);
  
  /**
   * If true, the user input cache is used.
   */
  private static boolean useInputCache = true;

  /** 
   * Logger for reporting errors. 
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(WebdavCredentialsProvider.class.getName());

  /** 
   * If true, present a credentials dialog in case of unauthorized access. 
   */
  private boolean showAuthDialog;
  
  /**
   * Empty credentials returned once for the Negotiate scheme.
   */
  private final static NullCredentials NULL_CREDENTIALS = new NullCredentials(); 
  
    /**
   * A thread safe hash map with all user input that is going to be 
   * kept during the lifetime of the app. 
   */
  private UserInputCredentialsCache userInputCache;
  
  /** 
   * A cache containing proxy and URL specific credentials. 
   */
  private CredentialsCache proxyAndUrlCache;
  
  /**
   * Store the last proxy auth scope in order to distinguish between proxy and server auth scopes.
   */
  private AuthScope proxyScope = null;
  
  /** 
   * The current URL, if any. 
   */
  private URL currentUrl;
  
  /**
   * The credentials returned by the last getCredentials call.
   */
  private Credentials lastCredentials;
  
  /** 
   * If the user clicks cancel from the proxy username and password dialog,
   * then we do not ask again (but only for the proxy, not for the target server).  
   */
  private boolean proxyPromptDeclined = false;
  
  /** 
   * If the user clicks cancel from the server username and password dialog,
   * then we do not ask again (but only for the target server, not for the proxy).  
   */
  private boolean serverPromptDeclined = false;
  
  /**
   * Set to <code>false</code> after the first {@link #getCredentials(AuthScope)} call
   * for the Negotiate scheme.
   * <p>
   *   That call returns {@link #NULL_CREDENTIALS}, to let the protocol know that an
   *   empty credential is enough for the negotiation process to start.
   * </p> 
   */
  boolean negotiateAvailable = true;
  
  /**
   * Make sure we only ask for user credentials one at a time. 
   */
  private static final Semaphore promptLock = new Semaphore(1);

  /**
   * Sets the 'ENABLE_ASK_AUTH_FOR_PROXY' to <code>true</code>
   */
  static {
    // Runs once at class load, so isProxyAuthEnabled() has a value before any instance exists;
    // later calls to registerProxyAuthSetting override it.
    registerProxyAuthSetting(true);
  }
  
  /** 
   * Creates a new credentials provider and inits it for the current URL.
   * The init operation searches for proxy authentication data and user 
   * credentials in <code>user:password@host</code> format. 
   * 
   * @param url the webdav URL.
   * @param showAuthDialog if <code>true</code>, show an authentication 
   *        dialog upon a 401 response code.
   */
  public WebdavCredentialsProvider(URL url, boolean showAuthDialog) {
     this(url, showAuthDialog, true);
  }
    
  /**
   * With initCredentials false, nothing is read from the URL or the proxy settings, so the
   * instance only looks up what is already cached.
   */
  private WebdavCredentialsProvider(URL url, boolean showAuthDialog, boolean initCredentials) {
    // A new wrapper each time, but its map is static, so all providers share the same user input.
    this.userInputCache = new UserInputCredentialsCache();

    this.currentUrl = url;
    this.showAuthDialog = showAuthDialog;

    // The flag is read here only, so changing it affects providers created afterwards. The URL
    // cache shares a static map; the one-slot cache is local to this instance.
    this.proxyAndUrlCache =
        // Create instance based on flag
        useInputCache ? new ProxyAndUrlCredentialsCache() : new OneSlotUrlCredentialsCache();
    // A null URL skips both steps, as clearAllCache() relies on.
    if (initCredentials && url != null) {
      initProxy(url);
      initCredentials(url);
    }
  }

  
  /**
   * Initialize the proxy information.
   * 
   * @param url The URL for which the proxy info is needed.
   */
  private void initProxy(URL url) {
    // A null result means no proxy; proxyScope then stays null and every scope counts as a server
    // scope.
    HttpProxyArgs.ProxyInfo proxyInfo = HttpProxyArgs.getProxyInfo(Options.getInstance(), url);

    if (LOG.isDebugEnabled()) {
      // The URL is filtered before logging so its user info is not written out.
      LOG.debug("Init proxy for:" + URLUtil.filterPasswords(String.valueOf(url)));
      LOG.debug("Proxy data:" + proxyInfo);
    }

    if (proxyInfo != null) {
      // Host and port only, with any realm and scheme, so a requested scope counts as proxy when
      // match() gives a positive score.
      proxyScope = new AuthScope(proxyInfo.host, proxyInfo.port);
      // Goes to the proxy and URL cache, and only when both user name and password are non-null.
      storeCredentials(proxyInfo.username, proxyInfo.password, proxyScope, false);
    }
  }

  /**
   * Search for user credentials inside an URL in <code>user:password@host</code> format.
   * 
   * @param url The target url.
   */
  public void initCredentials(URL url) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Init credentials from:" + URLUtil.filterPasswords(String.valueOf(url)));
    }
    // Credentials are stored only when both the extracted user and password are non-null.
    String urlUserInfo = url.getUserInfo();
    storeCredentials(URLUtil.uncorrect(URLUtil
            .extractUser(urlUserInfo)), URLUtil
            .uncorrect(URLUtil.extractPassword(urlUserInfo)),
            new UrlAuthScope(url),
            false);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setCredentials(final AuthScope authScope, final Credentials credentials) {
    // Set the given credentials
    storeUserInputCredentials(authScope, credentials);
  }
  
  /**
   * @inheritDoc
   */
  @Override
  public Credentials getCredentials(final AuthScope scope) {
    // Only non-AWT threads take the lock. The event thread, recognised by its name prefix, never
    // waits on it.
    boolean isNotAwt = isNotAwtThread();

    try {
      // Make sure we only ask for user credentials one at a time.
      if (isNotAwt) {
        // One static permit, so lookups and prompts from all providers on other threads run one at
        // a time.
        promptLock.acquire();
      }
    } catch (InterruptedException e) {
      // No permit was taken, so none must be released below.
      isNotAwt = false;
      Thread.currentThread().interrupt();
    }
    
    // Released under the same isNotAwt condition that guarded the acquire.
    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Get credentials for scope: " + scope);
      }
      
      Credentials result = null;
      
      // A null scope yields null and also resets lastCredentials to null.
      if (scope != null) {
        // -----------------------------------------------------------------------
        // If Negotiate is offered, return empty credentials once so that the 
        // negotiation can start without a user name and password.
        // -----------------------------------------------------------------------
        if ("Negotiate".equalsIgnoreCase(scope.getScheme())) {
          // Only the first Negotiate request of this provider gets empty credentials. Later ones
          // get null, with no cache lookup and no prompt.
          if (negotiateAvailable) {
            result = NULL_CREDENTIALS;
            negotiateAvailable = false;
          } 
        } else {
          // Always false when no proxy was configured.
          boolean promptProxy = proxyScope != null && scope.match(proxyScope) > 0;
          // The realm is dropped to match the realm-less keys written by storeCredentials; host,
          // port and scheme must still agree.
          UrlAuthScope urlAuthScope = new UrlAuthScope(scope);
          
          // Lookup the credentials into the 'userInputCache'
          result = userInputCache.findCredentials(urlAuthScope, promptProxy);
          
          // If no credentials are found in the user input cache then search 
          // in the proxy and URL cache.
          if (result == null) {
            // The user input cache is searched first, so dialog-entered credentials take
            // precedence over those from the URL or proxy settings.
            result = proxyAndUrlCache.findCredentials(urlAuthScope, promptProxy);
          }
          
          // If provider is set to ask user for credentials and we still do not
          // have any, prompt user via password dialog.
          if (showAuthDialog && result == null) {
            // For a proxy, ask only if proxy auth is enabled and dialogs
            // are allowed on the current thread
            if ( (promptProxy 
                      && isProxyAuthEnabled() 
                      && dialogAllowed.get().booleanValue()
                  ) || (!promptProxy)) {
              // A proxy prompt needs both the registry setting and this thread's permission; a
              // server prompt needs neither.
              result = askForCredentials(scope, promptProxy);
            }
          }
        }
      }
      
      // Recorded even when null.
      lastCredentials = result;
      return result;
    } finally {
      if (isNotAwt) {
        promptLock.release();
      }
    }
  }

  private static boolean isNotAwtThread() {
    return !Thread.currentThread().getName().startsWith("AWT-EventQueue-");
  }

  /**
   * Ask client for credentials.
   * 
   * @param scope Authentication scope
   * @param isProxyScope <code>true</code> if the scope is the proxy scope.
   * 
   * @return Credentials or <code>null</code> if the user cancelled the dialog.
   */
  private Credentials askForCredentials(AuthScope scope, boolean isProxyScope) {
    Credentials creds = null;

    // Ask the credentials from the user using auth dialog
    PasswordAuthentication pwdAuth = null;
    
    // After a cancel, this provider stops prompting for that kind of scope. Proxy and server
    // refusals are tracked separately, and nothing in this class resets them.
    boolean okToPrompt = ( isProxyScope 
        && !proxyPromptDeclined 
        ) || ( !isProxyScope && !serverPromptDeclined
        ); 
    
    // Providers without a URL, such as those built by the static helpers, never prompt.
    if (currentUrl != null && okToPrompt) {
      // Delegate the request to the auth delegate | Cache it into the 'userInputCache'
      InetAddress inetAddress = null;
      String host = scope.getHost();
      try{
        // This can perform a DNS lookup. On failure the address stays null and the prompt is still
        // shown.
        inetAddress = InetAddress.getByName(host);
      } catch (UnknownHostException ex) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(ex.getMessage(), ex);
        }
      }
      pwdAuth = HttpAsyncAuthenticator.requestPasswordAuthentication(
          host, 
          inetAddress,
          scope.getPort(), 
          "HTTP",
          scope.getRealm(), 
          scope.getScheme(), 
          currentUrl, 
          isProxyScope ? Authenticator.RequestorType.PROXY : Authenticator.RequestorType.SERVER
          );

      // A null result is treated as a cancel.
      if (pwdAuth != null) {
        // With a null password storeCredentials stores nothing, so creds stays null but no
        // declined flag is set.
        char[] password = pwdAuth.getPassword();
        // Same realm-less key as the lookup in getCredentials(), so the stored entry can be found
        // again.
        UrlAuthScope urlAuthScope = new UrlAuthScope(scope);

        // Store the credentials
        storeCredentials(
            pwdAuth.getUserName(), 
            password != null ? String.valueOf(password) : null, 
            urlAuthScope,
            true);

        // Set the proxy flag for the tracker
        userInputCache.setProxyFlag(isProxyScope);

        // Search the credentials in cache.
        creds = userInputCache.findCredentials(urlAuthScope, isProxyScope);
      } else {
        if (isProxyScope) {
          proxyPromptDeclined = true;
        } else {
          serverPromptDeclined = true;
        }
      }
    }

    // Null when prompting was skipped, cancelled or nothing was stored.
    return creds;
  }

  /**
   * Construct the credentials from user and password and add it to the cache.
   *
   * @param user The user name given by the client
   * @param pass The password given by the client.
   * @param scope The scope.
   * @param isUserInput store in the UserInputCache instead of cache.
   */
  private void storeCredentials(String user, String pass, AuthScope scope, boolean isUserInput) {
    // Empty strings are still stored; only null user or password skips storage.
    if (user != null && pass != null) {
      String host = scope.getHost();
      int port = scope.getPort();
      
      // One entry per scheme, each with a null realm. For host h and port 8080, entries are stored
      // for NTLM, Kerberos, Digest and Basic, but none for Negotiate.
      for (String scheme : SUPPORTED_SCHEMES) {
        AuthScope newScope = new AuthScope(host, port, null, scheme);
        Credentials credentials = null;
        
        if ("NTLM".equalsIgnoreCase(scheme)) {
          // Element 0 is used as the user name and element 1 as the domain; the scope host is
          // passed as the workstation.
          String[] ntlmCredInfo = URLUtil.splitUserAndDomain(user);
          credentials = new NTCredentials(
              ntlmCredInfo[0],
              pass,
              scope.getHost(), 
              ntlmCredInfo[1]);
        } else if ("Negotiate".equalsIgnoreCase(scheme)) {
          // No user name and password are stored for Negotiate.
        } else {
          credentials = new UsernamePasswordCredentials(user, pass);
        }
        
        if (credentials != null) {
          if (isUserInput) {
            storeUserInputCredentials(newScope, credentials);
          } else {
            cacheCredentials(newScope, credentials);
          }
        }
      }
    }
  }

  /**
   * Store credentials into the proxy and URL based cache.
   *
   * @param scope The key.
   * @param cred  The value.
   */
  private void cacheCredentials(AuthScope scope, Credentials cred) {
    proxyAndUrlCache.store(scope, cred);
  }

  /**
   * Store credentials into the user input based cache.
   * 
   * @param scope The auth scope.
   * @param cred The credentials.
   */
  private void storeUserInputCredentials(AuthScope scope,	Credentials cred) {
    // With the flag off, user input is dropped, so a prompt's answer cannot be found afterwards
    // and askForCredentials returns null.
    if (useInputCache) {
      userInputCache.store(scope, cred);
    }
  }

  /**
   * Clear all credentials associated with this provider.
   */
  public void clear() {
    userInputCache.clear();
    proxyAndUrlCache.clear();
  }

  /**
   * Textual representation of current situation.
   * Do not filter credentials in current toString() implementation
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    
    result.append("WebdavCredentialsProviderHC4 ");
    result.append("[showAuthDialog = ");
    result.append(showAuthDialog);
    result.append(", currentURL = ");
    result.append(currentUrl);
    result.append(",\n ProxyAndURLCredentialsCache = ");
    result.append(proxyAndUrlCache);
    result.append(",\n UserInputCredentialsCache =  ");
    result.append(userInputCache);
    result.append("]");
    
    return result.toString();
  }

  /**
   * Adds the credentials to the url parameter if url does
   * not hold any credentials and if url is matching a username/password.
   * @param urlString url to add credentials to
   * @return url with credentials added.
   */
  public static String addCredentialsToUrl(final String urlString) {
	// Credentials are added when the URL has no user info, or has user info with a missing or
	// empty password.
	boolean addCredentials;
    String sourceUserInfo = URLUtil.getUserInfo(urlString);
    if(sourceUserInfo != null) {
	  String password = URLUtil.extractPassword(sourceUserInfo);
	  addCredentials = password == null || password.length() <= 0;
    } else {
	  addCredentials = true;
    }
	String newUrlString = urlString;
	if(addCredentials) {
	  // Add encoded credentials from cache to URL.
	  try {
        // A malformed URL is logged and the original string is returned unchanged.
        URL url = new URL(urlString);
        Credentials credentials = getCredentialsForUrl(url);
        if(credentials != null) {
          // Existing user info is removed first, so a user name without a password is replaced by
          // the cached principal.
          url = URLUtil.clearUserInfo(url);
          String userName = formatPrincipal(credentials.getUserPrincipal());
          
          // A null principal leaves the URL unchanged.
          if (userName != null) {
            char pass[] = null;
            String password = credentials.getPassword();
            if(password != null) {
              pass = password.toCharArray();
            }
            newUrlString = URLUtil.attachUserInfo(url, userName, pass, true).toString();
          }
        }
      } catch (MalformedURLException e) {
        LOG.error(e.getMessage(), e);
      }
	}
	return newUrlString;
  }
  
  /**
   * Get user name corresponding to you URL.
   * @param url the URL from which you get the user name
   * @return user name if any else null
   */
  public static String getUserNameForUrl(URL url) {
    Credentials credentials = getCredentialsForUrl(url);
    String userName = null;
    if(credentials != null) {
      userName = formatPrincipal(credentials.getUserPrincipal());
    }
    return userName;
  }
  
  /**
   * Utility method that will apply a fix to format the credentials to be used when the connection is made with NTLM.<br/>
   * Will uppercase the domain name part for fallback authentication.
   * 
   * @param principal The principal.
   * 
   * @return The formatted principal, or <code>null</code> if the principal is <code>null</code>.
   */
  private static String formatPrincipal(Principal principal) {
    String result = null; 
    if(principal != null) {
      if ((principal instanceof NTUserPrincipal)) {
        NTUserPrincipal basicNTPrincipal = (NTUserPrincipal) principal;
        String domain = basicNTPrincipal.getDomain();

        if (domain != null && !domain.isEmpty()) {
          StringBuilder sb = new StringBuilder();
          sb.append(domain.toUpperCase());
          sb.append("\\");
          sb.append(basicNTPrincipal.getUsername());
          result = sb.toString();
        } else {
          result = basicNTPrincipal.getUsername();
        }
      } else {
        result = principal.getName();
      }
    }
    
    return result;
  }
  
  /**
   * Get the credentials corresponding to you URL.
   * @param url the URL for which you get the credentials
   * @return credentials if any else null
   */
  public static Credentials getCredentialsForUrl(URL url) {
    // A throwaway provider with no dialog, no URL initialisation and no proxy scope. It only reads
    // caches, but it still waits on the shared prompt lock off the AWT thread.
    return new WebdavCredentialsProvider(url, false, false).getCredentials(new UrlAuthScope(url));
  }
  
  /**
   * Get the last returned credentials.
   */
  public Credentials getLastCredentials() {
    return lastCredentials;
  }

  /**
   * Clear all cache.
   */
  public static void clearAllCache(){
    // A null URL skips proxy and URL initialisation, so the throwaway instance stores nothing
    // before clear() runs.
    new WebdavCredentialsProvider(null, false, false).clear(); 
  }
  
  /**
   * Register setting about the availability of the credentials dialog for proxy
   * @param enabled - <code>true</code> to register the value to <code>true</code>,
   * and <code>false</code> for <code>false</code>
   */
  public static void registerProxyAuthSetting(boolean enabled) {
    StaticComponentsRegistry.register(ENABLE_ASK_AUTH_FOR_PROXY, enabled);
  }
  
  /**
   * @return <code>true</code> is the {@link #ENABLE_ASK_AUTH_FOR_PROXY} is set {@link Boolean#TRUE}
   */
  public static boolean isProxyAuthEnabled() {
    // Unboxes the value registered by the static initializer or by later calls to
    // registerProxyAuthSetting.
    return (Boolean) StaticComponentsRegistry.get(ENABLE_ASK_AUTH_FOR_PROXY);
  }
  
  /**
   * Allows an application to indicate on the current thread if the dialogs are allowed.
   * @param allowed <code>true</code> if the auth dialogs are allowed  
   */
  public static void setDialogAllowed(boolean allowed) {
    // Applies only to the calling thread and only to proxy prompts. It persists on that thread
    // until set again; the default is true.
    dialogAllowed.set(Boolean.valueOf(allowed));
  }
  
  /**
   * 401 marks the target and 407 the proxy as failed. Any other status, including success, reports
   * NONE to both caches.
   */
  public void handleHttpStatus(int status) {
    CredentialsCache.FailureType failureType;
    
    switch (status) {
    case HttpStatus.SC_UNAUTHORIZED:
      failureType = CredentialsCache.FailureType.TARGET_AUTHENTICATION_FAILED;
      break;
    case HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED:
      failureType = CredentialsCache.FailureType.PROXY_AUTHENTICATION_FAILED;
      break;
    default:
      failureType = CredentialsCache.FailureType.NONE;
      break;
    }
    
    userInputCache.setFailureState(failureType);
    proxyAndUrlCache.setFailureState(failureType);
  }

  /**
   * For descendants, allow setting the use of user input cache
   * @param value <code>true</code> to use the user input cache.
   */
  public static void setUseInputCache(boolean value) {
    // Static, so it affects later stores and providers constructed afterwards, for all callers.
    useInputCache = value;
  }
  
  /**
   * Both principal and password are null; returned once per provider for Negotiate.
   */
  private static final class NullCredentials implements Credentials {
    @Override
    public Principal getUserPrincipal() {
      return null;
    }
    @Override
    public String getPassword() {
      return null;
    }
  }
}

package ro.dalvetec.net.protocol.http.auth;

import java.util.Set;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

/**
 * Keeps HTTP credentials by scope. Credentials that the server has just refused are not
 * given again: the next lookup finds nothing, so the user is asked again.
 */
public abstract class CredentialsCache {

  /**
   * What the last authentication failure was.
   */
  public enum FailureType {
    /** No failure. */
    NONE,
    /** The server refused the credentials (401). */
    TARGET_AUTHENTICATION_FAILED,
    /** The proxy refused the credentials (407). */
    PROXY_AUTHENTICATION_FAILED
  }

  /** The last failure. */
  private volatile FailureType failureState = FailureType.NONE;
  /** <code>true</code> when the credentials asked for last were for a proxy. */
  private volatile boolean proxyFlag;

  /**
   * @param key The scope.
   * @param value The credentials for it.
   */
  public abstract void store(AuthScope key, Credentials value);

  /**
   * @param key A scope.
   * @return The credentials stored for it, <code>null</code> if none.
   */
  protected abstract Credentials lookup(AuthScope key);

  /**
   * @return The scopes with credentials.
   */
  protected abstract Set<AuthScope> allScopes();

  /**
   * Drops all the credentials.
   */
  protected abstract void clearAll();

  /**
   * @param failure What the last authentication failure was.
   */
  public void setFailureState(FailureType failure) {
    this.failureState = failure;
  }

  /**
   * @param proxy <code>true</code> when the credentials asked for are for a proxy.
   */
  public void setProxyFlag(boolean proxy) {
    this.proxyFlag = proxy;
  }

  /**
   * @return <code>true</code> when the credentials asked for last were for a proxy.
   */
  public boolean isProxyFlag() {
    return proxyFlag;
  }

  /**
   * @param scope The scope that asks.
   * @param proxy <code>true</code> when a proxy asks.
   * @return The credentials of the scope, or of the stored scope that matches it best;
   * <code>null</code> when none, or when the same kind of peer has just refused them.
   */
  public Credentials findCredentials(AuthScope scope, boolean proxy) {
    FailureType refused = proxy ? FailureType.PROXY_AUTHENTICATION_FAILED : FailureType.TARGET_AUTHENTICATION_FAILED;
    if (failureState == refused) {
      failureState = FailureType.NONE;
      return null;
    }
    Credentials result = lookup(scope);
    if (result == null) {
      int bestMatch = 0;
      for (AuthScope stored : allScopes()) {
        int match = scope.match(stored);
        if (match > bestMatch) {
          bestMatch = match;
          result = lookup(stored);
        }
      }
    }
    return result;
  }

  /**
   * Drops all the credentials and the failure state.
   */
  public void clear() {
    clearAll();
    failureState = FailureType.NONE;
  }
}

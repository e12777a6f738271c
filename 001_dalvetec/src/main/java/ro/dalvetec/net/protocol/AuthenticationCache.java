package ro.dalvetec.net.protocol;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: Authentication cache</p>
 * <p>Description: Cache for authentication credentials</p>
 */
public final class AuthenticationCache {

  /**
   * Logger for logging.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(AuthenticationCache.class.getName());
  
  /**
   * Singleton instance.
   */
  private static AuthenticationCache instance;
  
  /**
   * Cached credentials
   */
  public final Map<String, PasswordAuthentication> credentials = new HashMap<String, PasswordAuthentication>();

  /**
   * @return The singleton instance
   */
  public static AuthenticationCache getInstance(){
    // Created lazily on the first call, without locking.
    if(instance == null)
      instance = new AuthenticationCache();
    return instance;
  }

  /**
   * Constructor.
   */
  private AuthenticationCache(){}

  /**
   * @param key - the key to be searched in the credentials map.
   * @return the password authentication object having the given key.
   */
  public PasswordAuthentication getCredentials(String key) {
    return credentials.get(key);
  }

  /**
   * Request credentials for a given host and cache them under the given key.
   * 
   * @param key - key to put the password
   * @param host - the host to be used for password authentication.
   * @param port - the host port.
   * @param protocol - the protocol (e.g.: "http", "https").
   * @param url - the resource url.
   * 
   * @return the password authentication instance.
   */
  public PasswordAuthentication requestCredentials(
      String key, String host, int port, String protocol, URL url){
    InetAddress address = null;
    try {
      // An unresolvable host leaves the address null. The request still goes ahead with the host
      // name only, and the failure is logged only at debug level.
      address = InetAddress.getByName(host);
    } catch (UnknownHostException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
    
    // Asks the default Authenticator as a SERVER requestor, with no prompt text and no scheme.
    PasswordAuthentication pa = Authenticator.requestPasswordAuthentication(
        host, address, port, protocol, null, null, url, Authenticator.RequestorType.SERVER);

    // Only a non-null result is cached, so a cancelled prompt leaves any earlier entry under this
    // key in place.
    if(pa != null) {
      credentials.put(key, pa);
    }

    return pa;
  }
}

package ro.dalvetec.net.protocol.http.abstraction;

import java.net.URL;

/**
 * Provides a token to use for locking resources.
 *
 */
public interface TokenSource {
  /**
   * @return the token to use when creating a new lock.
   */
  public String getLockToken(ClientSettings session, URL url, boolean dialogAllowed);
  
  /**
   * The name of the lock owner.
   * @return the string representing the lock owner.
   */
  public String getOwner();
  
  /**
   * @return the requested lock scope.
   */
  public int getScope();

}

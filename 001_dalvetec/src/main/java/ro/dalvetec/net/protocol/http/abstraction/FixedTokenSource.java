/*
 * Holds a lock token, owner and scope set once by the constructor and returns them unchanged on
 * every call.
 */
package ro.dalvetec.net.protocol.http.abstraction;

import java.net.URL;

/**
 *  Fixed token source that is just constructed
 *  
 *
 */
public class FixedTokenSource implements TokenSource {
  private String lockToken;
  private int scope;
  private String owner;
  /**
   * Constructor.
   */
  public FixedTokenSource(final String lockToken, final String owner, final int scope) {
    this.lockToken=lockToken;
    this.owner=owner;
    this.scope=scope;
  }

  @Override
  public String getLockToken(final ClientSettings session, URL url, boolean dialogAllowed) {
    // The settings, URL and dialog flag are ignored, so every URL gets the same token.
    return this.lockToken;
  }

  @Override
  public String getOwner() {
    return owner;
  }

  @Override
  public int getScope() {
    return scope;
  }
  
  
}

package ro.dalvetec.ecss.extensions.api.webapp.ce;

import java.io.Serializable;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Context on a concurrent editing peer.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface PeerContext {

  /**
   * @return The identifier of the author(username) of the edits made on the current peer(session) .
   */
  public String getAuthorName();
  
  /**
   * Returns the attribute with the given key.
   * 
   * @param key The key.
   * 
   * @return The attribute value or <code>null</code> if none.
   */
  public Serializable getAttribute(String key);
}

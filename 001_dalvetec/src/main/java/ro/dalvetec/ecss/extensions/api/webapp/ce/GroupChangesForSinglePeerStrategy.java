package ro.dalvetec.ecss.extensions.api.webapp.ce;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A strategy to control the external connections made when the state of the common document
 * is propagated, the changes being grouped per peer.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public interface GroupChangesForSinglePeerStrategy extends SaveStrategy {

  /**
   * This method is called when the changes of a peer must be saved on their source.
   * 
   * @param sourceUrl The target source URL where the changes are propagated.
   * @param pickedPeerContext The peer context of the changes.
   * 
   * @return The connection on which the resulting document is written.
   * 
   * @throws IOException Error opening the connection. 
   */
  URLConnection openConnection(URL sourceUrl, PeerContext pickedPeerContext) throws IOException;
  
}

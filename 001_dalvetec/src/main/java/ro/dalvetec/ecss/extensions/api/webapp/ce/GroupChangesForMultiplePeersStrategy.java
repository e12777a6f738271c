package ro.dalvetec.ecss.extensions.api.webapp.ce;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A strategy to control the external connections made when the state of the common document is propagated.
 * 
 * The modifications done by a group of peers are saved through a single connection.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public interface GroupChangesForMultiplePeersStrategy extends SaveStrategy {

  /**
   * This method is called when the changes of the group of peers must be saved on their source.
   * 
   * @param sourceUrl The target source URL where the changes are propagated.
   * @param pickedPeerContext The peer context picked for the group of changes.
   * @param peerContextList All peer contexts included in the changes.
   * 
   * @return The connection on which the resulting document is written.
   * 
   * @throws IOException Error opening the connection. 
   */
  URLConnection openConnection(URL sourceUrl, PeerContext pickedPeerContext, List<PeerContext> peerContextList) throws IOException;
  
}

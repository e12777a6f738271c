package ro.dalvetec.ecss.extensions.api.webapp.ce;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * The default save strategy used by the {@link RoomsManager}. It simply opens a connection
 * to the given URL.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public final class DefaultSaveStrategy implements GroupChangesForMultiplePeersStrategy {

  /**
   * {@inheritDoc}
   */
  @Override
  public URLConnection openConnection(URL definitiveUrl, PeerContext definitivePeer, List<PeerContext> peerContextList)
      throws IOException {
    // Only the definitive URL is used. The picked peer and the peer list are ignored, so every
    // group of changes is written straight to that URL.
    return definitiveUrl.openConnection();
  }
  
}

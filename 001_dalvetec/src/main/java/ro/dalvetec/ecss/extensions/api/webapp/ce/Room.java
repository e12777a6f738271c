package ro.dalvetec.ecss.extensions.api.webapp.ce;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A one room representing the synchronization scope of a group of cooperators.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface Room {
  String PEER_ID_ATTRIBUTE = "peer-id";
  /**
   * The rooms manager sets this key and the creator key below on the creating session's editing
   * context. This key is also one of the attributes shared with all peers.
   */
  String ROOM_ID_ATTRIBUTE = "room-id";
  String ROOM_CREATOR_ATTRIBUTE = "room's-creator";
	

  /**
   * Get information about the peer which edited.
   *
   * @param peerIndex The peer index in room.
   *
   * @return The information about the peer or <code>null</code>.
   */
  PeerContext getPeerContext(int peerIndex);

  /**
   * Access to this room's edit observer.
   * 
   * @return The edit observer.
   */
  public RoomObserver getObserver();

  /**
   * Close the room and deallocate any resources associated with it.
   */
  void close();

}

package ro.dalvetec.ecss.extensions.api.webapp.ce;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;

/**
 * User friendly creator and storage of rooms.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface RoomFactory {
  
  /**
   * Create and register a room. Allocate any resources necessary for the room.
   * 
   * @param authorDocumentModel The author document model.
   *
   * @return The id with which the room can be accessed using {@link #getRoom(String)}.
   */
  public String createRoom(AuthorDocumentModel authorDocumentModel);

  /**
   * Create and register a room. Allocate any resources necessary for the room.
   *
   * @param authorDocumentModel The author document model.
   * @param strategy Specifies how changes on the current document are propagated.
   *
   * @return The id with which the room can be accessed using {@link #getRoom(String)}.
   */
  public String createRoom(AuthorDocumentModel authorDocumentModel, SaveStrategy strategy);
  
  /**
   * Get a registered room.
   *
   * @param roomId The room id.
   *
   * @return The room with the given room id or <code>null</code> if such room is not registered.
   */
  public Room getRoom(String roomId);
  
  /**
   * Get a registered room or try to create a room proxy if not registered.
   *
   * @param roomId The room id.
   *
   * @return <code>null</code>, if no room with the given id exists or a room proxy for an existing room.
   * 
   * @throws RoomProxyCouldNotBeCreatedException Error creating the room proxy.
   */
	public Room getRoomTryCreateProxy(String roomId) throws RoomProxyCouldNotBeCreatedException;

	/**
	 * Adds the name of an editing context attribute that is shared by all the peers of a room.
	 * 
	 * @param attributeName The name of the editing context attribute.
	 */
	public void addCommonEditingContextAttribute(String attributeName);
}

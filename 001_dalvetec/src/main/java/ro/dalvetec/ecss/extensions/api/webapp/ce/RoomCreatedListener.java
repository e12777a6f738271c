package ro.dalvetec.ecss.extensions.api.webapp.ce;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A callback for room creation events.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public interface RoomCreatedListener {
  
  /**
   * Called AFTER a room has been created.
   * 
   * @param roomId The room id of the created room.
   */
  public void roomCreated(String roomId);
}

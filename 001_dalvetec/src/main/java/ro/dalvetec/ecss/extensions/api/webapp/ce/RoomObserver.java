package ro.dalvetec.ecss.extensions.api.webapp.ce;

import java.io.IOException;
import java.io.InputStream;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.access.UnsavedContentReferenceManager;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.UserContext;

/**
 * Access to room related edit session services.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface RoomObserver {
	
  /**
   * Interface fields are implicitly public, static and final, so implementers and callers read
   * this single header name. Changing the value changes the header that both the sender and the
   * reader of a request must use.
   */
  String ROOM_ID_HEADER = "X-Room-Id";
  
  /** 
   * Synchronizes the collaborative changes from the other peers.
   * 
   * @param syncListener allows to listen to the sync task state
   */
  public void sync(SyncListener syncListener);
  
  /**
   * Create an input stream for the authoring session document.
   * 
   * @return The input stream.
   * 
   * @throws IOException Error creating the stream.
   */
  InputStream createInputStream() throws IOException;
  
  /**
   * Get access to the references manager of the edit session.
   *  
   * @return The references manager of the edit session.
   */
  public UnsavedContentReferenceManager getUnsavedContentReferenceManager();
  
  /**
   * @return Specific context.
   */
  public UserContext getUserContext();
  
  /**
   * Listener to edits.
   */
  public static interface EditListener {
    
    /**
     * Called whenever a document change happened.
     */
    public void editHappened();
  }
  
  /**
   * Adds a listener to be notified of edits.
   * @param editListener the listener to be notified upon changes. 
   */
  public void addEditListener(EditListener editListener);
  
  /**
   * Removes a previously added edit listener.
   * @param editListener the listener to be removed.
   */
  public void removeEditListener(EditListener editListener);
 
  /**
   * Listener to the room synchronization task.
   */
  public static interface SyncListener {

    /**
     * Called when the changes have been synchronized.
     * 
     * @param changedSize Number of changes.
     */
    void changesSynchronized(int changedSize);
  }

}

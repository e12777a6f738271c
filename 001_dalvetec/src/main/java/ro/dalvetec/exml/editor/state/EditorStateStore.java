package ro.dalvetec.exml.editor.state;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;

/**
 * Keeps the most recently used editor and caret states, newest first, and persists them through
 * Options. Each list holds at most one entry per location key.
 */
public class EditorStateStore {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorStateStore.class.getName());

  /**
   * The editor states.
   */
  private final LinkedList<EditorStateInfo> editorStates = new LinkedList<EditorStateInfo>();

  /**
   * The caret position states.
   */
  private final LinkedList<CaretStateInfo> caretStates = new LinkedList<CaretStateInfo>();

  /**
   * Max remember states.
   */
  private static final int MAX_STATES = 35;
  
  /**
   * Singleton instance.
   */
  private static EditorStateStore instance;
  
  /**
   * Singleton getter for the store instance.
   * @return The singleton instance.
   */
  public static EditorStateStore getInstance() {
    // Created lazily, without synchronization. The first call also loads the persisted states from
    // Options.
    if (instance == null) {
      instance = new EditorStateStore();
      instance.loadStates();
    }
    return instance;
  }

  /**
   * Save the states of all opened editors.
   */
  public void saveStates() {
    if(logger.isDebugEnabled()){
      logger.debug("Save editor configuration " + editorStates);
      logger.debug("Save caret configuration " + caretStates);
    }

    // Store only editor states which have the same content type
    // with the content type of their system ID
    List<EditorStateInfo> filteredEditorStates = new ArrayList<EditorStateInfo>();

    // Drops states whose stored content type no longer matches the type now detected for the file,
    // so a stale type is not restored. Caret states are saved unfiltered.
    for (EditorStateInfo currentEditorState : editorStates) {
      if (currentEditorState.getSystemID() != null && currentEditorState.getContentType() != null) {
        String lastContentType = MimeTypeUtil.getContentType(currentEditorState.getSystemID());
        if (currentEditorState.getContentType().equals(lastContentType)) {
          filteredEditorStates.add(currentEditorState);
        }
      }
    }
    
    Options.getInstance().setObjectArrayProperty("editor.states.info", filteredEditorStates.toArray(new EditorStateInfo[0]));
    Options.getInstance().setObjectArrayProperty("caret.states.info", caretStates.toArray(new CaretStateInfo[0]));
    
  }

  /**
   * Load the states of all opened editors (last opened in first)
   */
  public void loadStates() {
    // Replaces both in-memory lists. Any states changed since the last saveStates are lost.
    EditorStateInfo[] editorStatesArray = (EditorStateInfo[])Options.getInstance().getObjectArrayProperty(
        "editor.states.info", EditorStateInfo.class);
    
    editorStates.clear();
    editorStates.addAll(Arrays.asList(editorStatesArray));
    
    if(logger.isDebugEnabled()){
      logger.debug("Loaded editor state configuration " + editorStates);
    }
    
    CaretStateInfo[] caretStatesArray = (CaretStateInfo[])Options.getInstance().getObjectArrayProperty(
        "caret.states.info", CaretStateInfo.class);
    
    caretStates.clear();
    caretStates.addAll(Arrays.asList(caretStatesArray));
    
    if(logger.isDebugEnabled()){
      logger.debug("Loaded caret state configuration " + caretStates);
    }
  }
  
  /**
   * Find the saved editor state.
   * 
   * @param systemID The system ID.
   * @return The saved state or <code>null</code>.
   */
  public EditorStateInfo findEditorState(String systemID){
    Iterator<EditorStateInfo> it = editorStates.iterator();
    // Both sides are normalised with toLocationKey, so an ID stored as a key still matches one
    // passed in raw.
    String locationKey = toLocationKey(systemID);

    while(it.hasNext()){
      EditorStateInfo next = it.next();
      if(Equaler.verifyEquals(toLocationKey(next.getSystemID()), locationKey)){
        return next;
      }
    }
    return null;
  }
  
  /**
   * Find the saved caret position state.
   * 
   * @param systemID The system ID.
   * @return The saved state or <code>null</code>.
   */
  public CaretStateInfo findCaretState(String systemID){
    Iterator<CaretStateInfo> it = caretStates.iterator();
    while(it.hasNext()){
      CaretStateInfo next = it.next();
      // Null caret entries are skipped here and in addCaretState. The editor state loops assume
      // the list has no null entries.
      if(next != null &&
          Equaler.verifyEquals(toLocationKey(next.getSystemID()), toLocationKey(systemID))){
        return next;
      }
    }
    return null;
  }
  
  /**
   * Remove the editor state.
   * 
   * @param systemID The editor location.
   */
  private void removeEditorState(String systemID) {
    Iterator<EditorStateInfo> it = editorStates.iterator();
    String locationKey = toLocationKey(systemID);
    while(it.hasNext()){
      EditorStateInfo next = it.next();
      if(Equaler.verifyEquals(toLocationKey(next.getSystemID()), locationKey)){
        it.remove();
      }
    }
  }

  /**
   * Set the editor state.
   * 
   * @param systemID The system ID.
   * @param cp The current page
   * @param defaultPageID The default page (page to be set for new files)
   * @param contentType the content type
   * @param defaultCT the default CT
   * @param anchor The caret position.
   */
  public void setEditorState(
      String systemID, 
      String cp, 
      String defaultPageID, 
      String contentType, 
      String defaultCT, 
      Anchor anchor) {
    if (logger.isDebugEnabled()) {
      logger.debug("set editor state: " + URLUtil.filterPasswords(systemID) +
          " cp:" + cp + " initialPage: " + defaultPageID + " ct:" + contentType + " default CT " +
          defaultCT + " caretPosition: " + anchor);
    }

    // A state is kept only when the page or content type differs from its default. Otherwise any
    // remembered state is removed, so the defaults apply on the next open. The caret is stored
    // independently.
    boolean changedPage = !Equaler.verifyEquals(cp, defaultPageID);
    boolean changedCT = !Equaler.verifyEquals(contentType, defaultCT);

    if (changedPage || changedCT) {
      addEditorState(new EditorStateInfo(toLocationKey(systemID), contentType, cp));
    } else {
      if (!changedPage && !changedCT) {
        removeEditorState(systemID);
      }
    }
    
    if(anchor != null) {
      addCaretState(new CaretStateInfo(toLocationKey(systemID), anchor));
    }
  }

  /**
   * Made the key we'll use to map a location to its editor state
   * information.
   * 
   * @param systemId The system ID.
   * @return The location key string
   */
  private static String toLocationKey(String systemId) {
    // A system ID that is not a URL is used unchanged, so such IDs only match by exact string.
    try {
      URL url = new URL(systemId);
      return URLUtil.getEditorLocationKey(url, true);
    } catch (MalformedURLException ex) {
      return systemId;
    }
  }
  
  /**
   * Add the current caret state. Remove the previous state for the same location.
   * 
   * @param state
   *          The state.
   */
  private void addCaretState(CaretStateInfo state) {
    // Removes the old entry for the same location and trims in one pass. index counts every
    // visited entry, removed or not, so entries at original position 35 or later are dropped.
    // After addFirst the list holds at most 36 entries.
    int index = 0;
    Iterator<CaretStateInfo> it = caretStates.iterator();
    while (it.hasNext()) {
      CaretStateInfo next = it.next();
      
      if (next != null && Equaler.verifyEquals(toLocationKey(next.getSystemID()), toLocationKey(state.getSystemID()))) {
        it.remove();
      } else if (index >= MAX_STATES) {
        it.remove();
      }
      index++;
    }

    caretStates.addFirst(state);
  }

  /**
   * Add a new editor state to cache
   * 
   * @param state The state info
   */
  private void addEditorState(EditorStateInfo state) {
    // Same trimming as addCaretState: existing entries at original position 35 or later are
    // removed, then the new state goes first.
    int index = 0;
    Iterator<EditorStateInfo> it = editorStates.iterator();
    while (it.hasNext()) {
      EditorStateInfo next = it.next();
      
      if(Equaler.verifyEquals(toLocationKey(next.getSystemID()), toLocationKey(state.getSystemID()))) {
        it.remove();
      } else if(index >= MAX_STATES){
        it.remove();
      }
      index++;
    }

    editorStates.addFirst(state);
  }
}

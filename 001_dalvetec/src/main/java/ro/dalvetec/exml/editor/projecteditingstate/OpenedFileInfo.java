package ro.dalvetec.exml.editor.projecteditingstate;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Per-file record of an editing session: caret, selection, time stamp and scroll state, tied to
 * the system ID that checkValid requires.
 */
@SkipObfuscate(
	fields = SkipLevel.PRIVATE,
	methods = SkipLevel.PRIVATE,
	classes = SkipLevel.PRIVATE
	)
public class OpenedFileInfo implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OpenedFileInfo.class.getName());

  /**
   * The system id of the opened file.
   */
  private URL systemID;
  
  /**
   * The last modification time of this file.
   */
  private long timeStamp = 0;

  /**
   * <code>true</code> if it was the selected file.
   */
  private boolean selected;

  /**
   * The current caret position.
   */
  private int caretPosition = 0;

  /**
   * Info about the horizontal scroll of the opened files.
   */
  private ScrollInfo hInfo = null;
  
  /**
   * Info about the vertical scroll of the opened files.
   */
  private ScrollInfo vInfo = null;

  /**
   * Empty constructor.
   *
   */
  public OpenedFileInfo () {

  }

  /**
   * Constructor.
   * 
   * @param systemID The system ID of the resource.
   * @param timeStamp The last modification time.
   * @param selected The selection state.
   * @param caretPosition Caret position.
   * @param hInfo Horizontal scroll info.
   * @param vInfo Vertical scroll info.
   */
  public OpenedFileInfo(URL systemID, long timeStamp, boolean selected, int caretPosition, ScrollInfo hInfo, ScrollInfo vInfo) {
    this.systemID = systemID;
    this.timeStamp = timeStamp;
    this.selected = selected;
    this.caretPosition = caretPosition;
    this.hInfo = hInfo;
    this.vInfo = vInfo;
  }

  /**
   * @return <code>true</code> if the file was selected.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Clear selected flag.
   */
  public void clearSelected(){
    // Once cleared, the flag cannot be set back to true on this instance; only a new instance can
    // be selected.
    this.selected = false;
  }

  /**
   * @return The systemID of the opened file.
   */
  public URL getSystemID() {
    return systemID;
  }

  /**
   * @return The caret position.
   */
  public int getCaretPosition() {
    return caretPosition;
  }

  /**
   * @return The horizontal scroll info (left, right and position).
   */
  public ScrollInfo getHInfo() {
    return hInfo;
  }

  /**
   * @return Vertical scroll info (up, down and position).
   */
  public ScrollInfo getVInfo() {
    return vInfo;
  }
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
    // The system ID is the only required field. Time stamp and caret default to 0, and the scroll
    // infos may be null.
    if (systemID == null) {
      throw new InvalidPersistentObjException("Missing system ID in the mark location.");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    // All fields are persisted
    return null;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#clone()
   */
  public Object clone() {
    // The scroll infos are cloned, so the copy's scroll state can change independently; the system
    // ID is shared. If cloning fails, the error is logged and null is returned.
    OpenedFileInfo result = null;
    try {
      result = (OpenedFileInfo) super.clone();
      if (hInfo != null) {
        result.hInfo = (ScrollInfo) hInfo.clone();
      }
      if (vInfo != null) {
        result.vInfo = (ScrollInfo) vInfo.clone();
      }
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Caret, time stamp and scroll info are left out of the text.
    return "Opened file: " + systemID +"   selected: " + selected; 
  }

  /**
   * @return the timeStamp
   */
  public long getTimeStamp() {
    return timeStamp;
  }
}

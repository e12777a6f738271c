/*
 * Persistent record of the page and content type last active for one location. EditorStateStore
 * creates it with a location key and saves it only while its content type still matches that
 * location.
 */
package ro.dalvetec.exml.editor.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class EditorStateInfo implements PersistentObject {
  
  
  private static final Logger logger = LoggerFactory.getLogger(EditorStateInfo.class.getName());
  /**
   * Location key of the edited resource; checkValid rejects a record where it is null.
   */
  private String systemID;

  /**
   * Content type for the last active page
   */
  private String contentType;
  
  /**
   * Id of last active page
   */
  private String pageID;

  /**
   * Default constructor for persistence
   */
  public EditorStateInfo() {
  }

  public EditorStateInfo(String systemID, String ct, String pID) {
    this.systemID = systemID;
    this.contentType  = ct;
    this.pageID = pID;
  }

  public String getSystemID() {
    return systemID;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
    // A stored record without a system ID cannot be matched to a location, so it is reported as
    // invalid.
    if(systemID == null) {
      throw new InvalidPersistentObjException("Missing system ID in the mark location.");
    }
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    try {
      // On CloneNotSupportedException the error is logged and null is returned instead of a copy.
      return super.clone();
      
    } catch (CloneNotSupportedException e) {
      //Should not happen
      logger.error(e.getMessage(), e);
      return null;
    }
  }
  
  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // String.valueOf prints a null system ID as "null"; the ID goes through
    // URLUtil.filterPasswords because this text reaches the debug logs.
    return "Opened file: " + URLUtil.filterPasswords(String.valueOf(systemID)) + " ct:" + contentType + " page:" + pageID;
  }

  public String getContentType() {
    return contentType;
  }

  public String getPageID() {
    return pageID;
  }
}

package ro.dalvetec.exml.editor.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The persisted caret position.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class CaretStateInfo implements PersistentObject{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CaretStateInfo.class.getName());
  /**
   * The system ID.
   */
  private String systemID;
  
  /**
   * The caret position.
   */
  private Anchor caretPositionAnchor;
  
  /**
   * Constructor for persistency.
   */
  public CaretStateInfo(){
    
  }
  
  /**
   * The constructor.
   * 
   * @param systemId The system ID.
   * @param caretPosition The caret position.
   */
  public CaretStateInfo(String systemId, Anchor caretPosition) {
    
    // The ID is stored exactly as given. EditorStateStore passes a location key here, and
    // checkValid rejects the state if this is null.
    this.systemID = systemId;
    this.caretPositionAnchor = caretPosition;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (systemID == null) {
      throw new InvalidPersistentObjException("Missing system ID in the mark location.");
    }
    
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Null means no field is excluded, so both the system ID and the anchor are persisted.
    return null;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone and the original share the same Anchor instance.
      return super.clone();
      
    } catch (CloneNotSupportedException e) {
      //Should not happen
      logger.error(e.getMessage(), e);
      // If cloning fails, callers get null; the error is only logged.
      return null;
    }
  }

  /**
   * @return the caretPosition
   */
  public Anchor getCaretPositionAnchor() {
    return caretPositionAnchor;
  }

  /**
   * @return the systemID
   */
  public String getSystemID() {
    return systemID;
  }
}

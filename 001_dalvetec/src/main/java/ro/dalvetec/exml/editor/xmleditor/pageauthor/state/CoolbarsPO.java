package ro.dalvetec.exml.editor.xmleditor.pageauthor.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * Persistent object that manages the states for all coolbars. It maintains a map that
 * associates the coolbar type string (the map key) with the coolbar persisted object (the map
 * value).
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class CoolbarsPO implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CoolbarsPO.class.getName());
  /**
   * Keeps track of the coolbar states associated with a coolbar type.
   */
  private SerializableLinkedHashMap<String, CoolbarPO> savedCoolbarStates = new SerializableLinkedHashMap<>();
  
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    Object clonedObj = null;
    try {
      // After the field-for-field copy, the state map is replaced by its clone(); a null map stays
      // null.
      clonedObj = super.clone();
      CoolbarsPO toClone = (CoolbarsPO)clonedObj;
      if (savedCoolbarStates != null) {
        toClone.savedCoolbarStates = (SerializableLinkedHashMap<String, CoolbarPO>)this.savedCoolbarStates.clone();
      }
    } catch (CloneNotSupportedException ex) {
      // On failure the error is logged and null is returned, so callers must handle a null clone.
      logger.error(ex.getMessage(), ex);
      clonedObj = null;
    }
    return clonedObj;
  }

  /**
   * Associates a coolbar state with a coolbar type.
   * 
   * @param coolbarType the coolbar type, the key for accessing the coolbar state.
   * @param state the coolbar state.
   */
  public void setCoolbarState(String coolbarType, CoolbarPO state) {
    // A second call for the same coolbar type replaces the state stored earlier.
    savedCoolbarStates.put(coolbarType, state);
  }
  
  /**
   * Gets the coolbar state for the given coolbar type.
   * 
   * @param coolbarType the coolbar type, the key for accessing the coolbar state.
   * 
   * @return the coolbar state.
   */
  public CoolbarPO getCoolbarState(String coolbarType) {
    // Returns null when no state was saved for the type.
    return savedCoolbarStates.get(coolbarType);
  }
}

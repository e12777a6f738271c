package ro.dalvetec.ecss.dita.reference;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * Persistent object that save the element name refered by keys.
 */
@SkipObfuscate
public class KeyReferencesToElementNamesPO implements PersistentObject {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeyReferencesToElementNamesPO.class.getName());
  
  /**
   * Map from keys to element names, keeping at most the maximum amount of keys.
   */
  private SerializableLinkedHashMap<String, String> keysToElementName =
      new SerializableLinkedHashMap<String, String>() {
    // After each put, the eldest entry is dropped once the size goes over 200, so the 201st
    // distinct key evicts the eldest one.
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
      return size() > MAX_KEYS_IN_LIST;
    }

  };

  /**
   * The maximum amount of keys that will be preserved and not lost.
   */
  private static final int MAX_KEYS_IN_LIST = 200;
  
  /**
   * Constructor of the Serializable object.
   * 
   */
  public KeyReferencesToElementNamesPO() {
  }
  
  /**
   * Check the valid serialization state of this object.
   * 
   * @throws InvalidPersistentObjException If any of the values is not valid
   *    or the map is null.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // The map is only null if it was replaced, for example by restoring saved options, because the
    // field starts with a new map.
    if(keysToElementName == null){
       throw new InvalidPersistentObjException("Fields are null " + 
           keysToElementName + ":" +
          keysToElementName);
    }
  }
  
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  /**
   * Save the element name for the given key.
   * 
   * @param key   The key. 
   * @param elementName   The element name.
   */
  public void saveElementName(String key, String elementName) {
    String value = keysToElementName.get(key);
    // The map is written only when the key is new or its element name differs; an unchanged name
    // leaves the map alone.
    if (value == null || !value.equals(elementName)) {
      keysToElementName.put(key, elementName);
    }
  }
  
  /**
   * Get the name of the element used by the last insertion of the given key.
   * 
   * @param key   The key. 
   * @return    The element name.
   */
  public String getElementName(String key) {
    // Null when the key was never saved or was evicted by the 200-key limit.
    return keysToElementName.get(key);
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#clone()
   */
  @Override
  public Object clone() {
    KeyReferencesToElementNamesPO returnVal = null;
    try {
      returnVal = (KeyReferencesToElementNamesPO) super.clone();
      if (keysToElementName != null) {
        // The map is cloned so that the copy and the original do not share entries. On refused
        // cloning, null is returned.
        returnVal.keysToElementName = (SerializableLinkedHashMap<String, String>) keysToElementName.clone();
      }
    } catch(CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return returnVal;
  }

}

package ro.dalvetec.options;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.options.OptionValueProvider;

/**
 * LinkedHashMap which ensures no other values than the persistent ones are added.
 * 
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PUBLIC, methods=SkipLevel.PRIVATE)
public class SerializableLinkedHashMap<K,V> extends LinkedHashMap<K,V> {
  /**
   * Message used for the raised exception.
   */
  private static final String INVALID_MAP_MESSAGE = "Invalid object added to map, should have been a PersistentObject.";

  /**
   * Constructor.
   */
  public SerializableLinkedHashMap() {
    super();
  }
  
  /**
   * Constructor.
   * @param initialCapacity The initial capacity.
   */
  public SerializableLinkedHashMap(int initialCapacity) {
    super(initialCapacity);
  }
  
  /**
   * Slightly overriden to ensure only serializable values are added. 
   * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
   * @throws InvalidMapValueException when the value is not a serializable one.
   */
  @Override
  public V put(K arg0, V arg1) {
    // Keys must pass the same serializable check as values.
    if (!SerializationUtil.isSerializableValue(arg0)) {
      throw new InvalidMapValueException(INVALID_MAP_MESSAGE);
    }
    
    // Besides serializable values, put also accepts OptionValueProvider instances; putAll does
    // not.
    if (   !SerializationUtil.isSerializableValue(arg1)
        && !(arg1 instanceof OptionValueProvider)) {
      throw new InvalidMapValueException(INVALID_MAP_MESSAGE);
    }
    
    return super.put(arg0, arg1);
  }
  
  /**
   * Slightly overriden to ensure only serializable values are added. 
   * @see java.util.HashMap#putAll(java.util.Map)
   * @throws InvalidMapValueException when the value is not a serializable one.
   */
  @Override 
  public void putAll(Map<? extends K,? extends V> objectMap) {
    // Every entry is checked before anything is inserted, so a rejected map leaves this one
    // unchanged.
    Iterator it = objectMap.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      if (!SerializationUtil.isSerializableValue(key)) {
        throw new InvalidMapValueException(INVALID_MAP_MESSAGE);
      }
      
      if (!SerializationUtil.isSerializableValue(objectMap.get(key))) {
        throw new InvalidMapValueException(INVALID_MAP_MESSAGE);
      }
    }
    super.putAll(objectMap);
  }
  
  /**
   * Shallow clone of this map.
   * @return The clone.
   */
  public Object shallowClone() {
    // Keys and values are shared with this map.
    return super.clone(); 
  }
  
  /**
   * @see java.util.HashMap#clone()
   */
  public Object clone() {
    // super.clone shares keys and values; each entry is then put again with deep copies.
    SerializableLinkedHashMap newMap = (SerializableLinkedHashMap) super.clone();
    Iterator it = newMap.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      Object value = newMap.get(key);
      newMap.put(
          SerializationUtil.deepCopyValue(key), 
          SerializationUtil.deepCopyValue(value));
    }
    return newMap;
  }
}

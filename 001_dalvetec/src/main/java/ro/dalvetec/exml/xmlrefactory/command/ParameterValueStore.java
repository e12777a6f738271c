package ro.dalvetec.exml.xmlrefactory.command;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Memorize default values. 
 */
public class ParameterValueStore {
  /**
   * Contains the name of the parameter and the associated value. The parameter name ensures
   * the uniqueness of the associated value.
   */
  private final Map<String, Object> values = new HashMap<String, Object>();
  /**
   * Contains the name of the parameter and the parameter type.
   */
  private final Map<String, XRParameterType> types = new HashMap<String, XRParameterType>();
  
  /**
   * The instance of this singleton
   */
  private static ParameterValueStore instance;
  
  /**
   * Get the singleton value.
   * 
   * @return The single instance of this class.
   */
  public static ParameterValueStore getInstance(){
    // Created on first call and then shared by all callers, so clear() empties it for everyone.
    if(instance == null){
      instance = new ParameterValueStore();
    }
    return instance;
  }
  
  /**
   * Store a value.
   * 
   * @param param The parameter.
   * @param value The value.
   * @throws XRValidationException if it could not be validated and we should stop.
   */
  public void setValue(IXRParameter param, String value) throws XRValidationException{
    // No validation is done on this path; the value is stored as given.
    storeValue(param, value);
  }
  
  /**
   * Store a boolean.
   * 
   * @param param The parameter.
   * @param value The value.
   * @throws XRValidationException if it could not be validated and we should stop.
   */
  public void setBooleanValue(IXRParameter param, boolean value) throws XRValidationException{
    // Autoboxed, so getValue returns a Boolean here and a String for setValue.
    storeValue(param, value);
  }
  
  /**
   * Store a value.
   * 
   * @param param The parameter.
   * @param value The value.
   */
  private void storeValue(IXRParameter param, Object value) {
    String paramName = param.getName();
    // Keyed by name only; a second parameter with the same name replaces both value and type.
    values.put(paramName, value);
    types.put(paramName, param.getType());
  }
  
  /**
   * Put value
   * 
   * @param paramName The parameter name.
   * @param paramType The parameter type.
   * @param value The value.
   */
  public void putValue(String paramName, XRParameterType paramType, Object value) {
    values.put(paramName, value);
    types.put(paramName, paramType);
  }
  
  /**
   * Get the value.
   * 
   * @param paramName The parameter name.
   * 
   * @return The associated value.
   */
  public Object getValue(String paramName){
    // Null both for an unknown name and for a stored null.
    return values.get(paramName);
  }
  
  /**
   * Get the parameter type by name.
   * 
   * @param paramName The parameter name.
   * 
   * @return The type.
   */
  public XRParameterType getType(String paramName){
    return types.get(paramName);
  }
  
  /**
   * Removes all the values.
   */
  public void clear(){
    values.clear();
    types.clear();
  }
  
  /**
   * @return Get names of all parameters currently stored.
   */
  public Set<String> getNames() {
    // Live view of the keys: later puts and clear() show through, and removing from it drops the
    // value but leaves the type.
    return values.keySet();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // New maps with shared values; super.clone() is not used, so this never throws.
    ParameterValueStore clone = new ParameterValueStore();
    clone.values.putAll(values);
    clone.types.putAll(types);
    return clone;
  }
}

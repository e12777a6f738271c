package ro.dalvetec.ecss.css.functions;

import java.util.Map;

import ro.dalvetec.basic.util.Equaler;

/**
 * Abstract base class for specific CSS properties. 
 *
 */
abstract class AbstractPropertiesFunction extends CustomLexicalUnit{
  /**
   * Name property.
   */
  public static final String NAME_PROPERTY = "name";
  
  /**
   * Description property.
   */
  public static final String DESCRIPTION_PROPERTY = "description";
  
  /**
   * Icon property.
   */
  public static final String ICON_PROPERTY = "icon";
  
  /**
   * Properties.
   */
  final Map<String, Object> properties;
  
  /**
   * Constructor.
   * 
   * @param luType    LU type.
   * @param properties   Properties.
   */
  AbstractPropertiesFunction(short luType, Map<String, Object> properties) {
    super(luType);
    this.properties = properties;
  }
  
  /**
   * Returns the action properties.
   * @return The action properties.
   */
  public Map<String, Object> getProperties(){
    return properties;
  }

  @Override
  public boolean equals(Object obj) {
    // Compare basic info
    boolean result = super.equals(obj);
    // The property maps are compared only when the base comparison reports the objects as
    // different.
    if(!result) {
      if(obj instanceof AbstractPropertiesFunction) {
        result = Equaler.verifyEquals(properties, ((AbstractPropertiesFunction)obj).getProperties());
      }
    }
    return result;
  }
  
  @Override
  public int hashCode() {
    // The hash comes from the property map when there is one, and falls back to the base hash when
    // the map is null.
    return properties != null ? properties.hashCode(): super.hashCode();
  }
}

package ro.dalvetec.ecss.css;

import java.util.Iterator;
import java.util.Map;

import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;

/**
 * Content described by editorial properties.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class EditorContent implements StaticContent{

  /**
   * Generated content specific  properties.
   */
  private final Map<String, Object> properties;
  
  /**
   * Position inside a pseudo-element content list.
   */
  private 
  int pseudoLevel;
  
  public EditorContent(Map<String, Object> properties) {
    this.properties = properties;
  }
  
  @Override
  public int getType(){
    return EDITOR_CONTENT;
  }
  
  /**
   * @return the properties.
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    for (Map.Entry<String, Object> entry : properties.entrySet()) {
      final Object value = unwrapLazyValue(entry.getValue());
      hash += (entry.getKey() == null ? 0 : entry.getKey().hashCode()) ^ (value == null ? 0 : value.hashCode());
    }
    return hash;
  }

  /**
   * Two contents are equal when they hold the same property names with equal values after
   * unwrapping. pseudoLevel takes no part in equality or in the hash.
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = this == obj;
    if (!result && obj instanceof EditorContent) {
      final Map<String, Object> otherProperties = ((EditorContent) obj).properties;
      // Maps of different sizes never match. With equal sizes, finding every key of this map in
      // the other means the key sets agree.
      if (otherProperties.size() == properties.size()) {
        result = true;
        final Iterator<Map.Entry<String, Object>> iterator = properties.entrySet().iterator();
        while (iterator.hasNext() && result) {
          final Map.Entry<String, Object> entry = iterator.next();
          final String propertyName = entry.getKey();
          final Object value = entry.getValue();
          // A null value matches only when the other map also contains the key mapped to null. A
          // missing key does not count as a null value.
          if (value != null) {
            // Values are compared after unwrapping, so a LazyValue matches another whose resolved
            // value is equal.
            result = Equaler.verifyEquals(unwrapLazyValue(value), unwrapLazyValue(otherProperties.get(propertyName)));    
          } else {
            //noinspection SimplifiableIfStatement
            if ((otherProperties.get(propertyName) != null || !otherProperties.containsKey(propertyName))) {
              result = false;
            }
          }
        }
      }
    }
    return result;
  }
  
  /**
   * LazyValue is used as properties value it may be changed, when we need compare
   * content for equality we need compare actual property value not LazyValue instance.
   * 
   * @param value the value to verify for LazyValue instance
   * @return result either initial value if it not LazyValue instance or actual value, it LazyValue
   */
  private static Object unwrapLazyValue(final Object value) {
    Object result = value;
    if (value instanceof LazyValue) {
      // The value is resolved at comparison time, so the result of equals can change when the lazy
      // value does.
      result = ((LazyValue) value).get();
    } else if (value instanceof LexicalUnitImpl) {
      //LexicalUnitImpl does not implements a proper equals method
      //so we transform it to String and compare the String instead of relaying on equals
      result = value.toString();
    }
    return result;
  }
  
  @Override
  public String toString() {
    return "Editor args: " + properties.values();
  }

  /**
   * Set the position inside a pseudo-element content list.
   * 
   * @param pseudoLevel The position inside the pseudo-element content list.
   */
  public void setPseudoLevel(int pseudoLevel) {
    this.pseudoLevel = pseudoLevel;
  }
  
  /**
   * Get the position inside a pseudo-element content list.
   * 
   * @return The position.
   */
  public int getPseudoLevel() {
    return pseudoLevel;
  }
  
}

package ro.dalvetec.exml.xmlrefactory.command;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.Named;

/**
 * A possible parameter value.
 */
public class PossibleValue implements Comparable<PossibleValue>, Named{
  
  /**
   * Value corresponding to no namespace.
   */
  public static final String NO_NAMESPACE = "<NO_NAMESPACE>";
  /**
   * Used for matching any string in name or value.
   */
  public static final String ANY = "<ANY>";
  
  /**
   * The value.
   */
  @XmlValue
  String value;
  
  /**
   * The name of the value.
   */
  @XmlAttribute(name = "name", required = true)
  private String name;
  
  /**
   * Default value.
   */
  @XmlAttribute(name = "default", required = false)
  private boolean defaultValue;
  
  /**
   * Default constructor (needed to build objects for reading from disk).
   */
  public PossibleValue(){}

  /**
   * Constructs a possible value.
   * 
   * @param name The name of the value.
   * @param value The value.
   */
  public PossibleValue(String name, String value){
    // Values built this way are never the default.
    this(name, value, false);
  }
  
  /**
   * Constructs a possible value.
   * 
   * @param name The name of the value.
   * @param value The value.
   * @param defaultValue If the current value is the default one 
   */
  public PossibleValue(String name, String value, boolean defaultValue){
    this.name = name;
    this.value = value;
    this.defaultValue = defaultValue;
  }
  
  /**
   * @return The value.
   */
  public String getValue(){
    return value;
  }
  
  /**
   * @return 
   *        The name
   */
  public String getName() {
    return name;
  }

  @Override
  public int compareTo(PossibleValue o) {
    // Orders by value only while equals() also checks the name, so two entries with equal values
    // but different names compare as 0 and a sorted set keeps just one. A null value throws.
    return value.compareTo(o.value);
  }

  @Override
  public boolean equals(Object obj) {
    // A null name or value on this object throws NullPointerException.
    return obj instanceof PossibleValue && name.equals(((PossibleValue)obj).name) 
        && value.equals(((PossibleValue)obj).value);
  }

  @Override
  public int hashCode(){
    // Sum of both hashes, consistent with equals(); swapping name and value gives the same hash.
    return name.hashCode() + value.hashCode();
  }
  
  @Override
  public String toString(){
    StringBuilder builder = new StringBuilder();
    builder.append("Name: ").append(name).append(" - Value: ").append(value);
    return builder.toString();
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.Named#getKey()
   */
  @Override
  public String getKey() {
    // The key used for suggestions is the value, not the name.
    return value;
  }

  /**
   * @return Is default value.
   */
  public boolean isDefaultValue() {
    return defaultValue;
  }
}

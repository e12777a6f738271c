package ro.dalvetec.xml.transformer.dita;

/**
 * Simple helper pair.
 *
 */
public class DitaParamPair {
  
  /**
   * Param name.
   */
  String name;
  
  /**
   * The value.
   */
  String value;
  
  
  /**
   * Constructor
   * @param name Param name
   * @param value Param value.
   */
  public DitaParamPair(final String name, final String value) {
    this.name = name;
    this.value = value;
  }
  
  /**
   * @return the name
   */
  public String getName() {
    return name;
  }
  
  /**
   * @return the value
   */
  public String getValue() {
    return value;
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEq = false;
    
    if(obj instanceof DitaParamPair) {
      DitaParamPair pair = (DitaParamPair)obj;
      // Equality uses only the name, so two pairs with the same name and different values are
      // equal, and a set keeps one entry per name.
      isEq = name.equals(pair.name);
    }
    
    return isEq;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : -1;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return name + '=' + value;
  }

}

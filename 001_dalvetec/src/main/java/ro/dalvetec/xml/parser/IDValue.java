package ro.dalvetec.xml.parser;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;

/**
 * ID pojo that contains the Id and the location for an Id. Used in order to report duplicate IDs.
 *
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class IDValue implements Comparable<IDValue>{

  /**
   * The ID.
   */
  private String id;
  /**
   * Document position string
   */
  private String location;
  /**
   * Occurrence annotation.
   */
  private String annotation;
  
  /**
   * Constructor.
   * @param id  The ID.
   * @param loc  The location info.
   */
  public IDValue(String id, String loc){
    // The annotation stays null until setAnnotation is called.
    this.id = id;
    this.location = loc;
  }
  
  public String getId() {
    return id;
  }
  
  public String getLocation() {
    return location;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // The annotation is not part of equality, so two values with the same id and location are
    // equal even when their previews differ.
    if (obj instanceof IDValue) {
      IDValue idValue = (IDValue)obj;
      return Equaler.verifyEquals(id, idValue.id) && Equaler.verifyEquals(location, idValue.location);
    }
    
    return false;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "ID " + id + " gathered from " + location;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Both fields are embedded in toString, so equal values hash alike. Example: id "a" and
    // location "x" hash the text "ID a gathered from x".
    return toString().hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(IDValue idVal) {
    // Ordering follows the toString text, which starts with the id. A null argument throws
    // NullPointerException.
    return toString().compareTo(idVal.toString());
  }
  
  /**
   * Set annotation text.
   * 
   * @param annotation Annotation text.
   */
  public void setAnnotation(String annotation) {
    this.annotation = annotation;
  }
  
  /**
   * @return the annotation text
   */
  public String getAnnotation() {
    return this.annotation;
  }
  
}

/*
 * Holds a content type paired with a page ID, serves as a map key and sorts by both fields
 * combined. Equality needs both fields to match, while the hash uses only the content type, which
 * keeps equal objects on equal hashes. The no-argument constructor leaves both fields null, and
 * checkValid accepts any state.
 */
package ro.dalvetec.exml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Content type page persistent object.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods= SkipLevel.PRIVATE)
public class ContentTypePageAssociationPO implements PersistentObject, Comparable<ContentTypePageAssociationPO> {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContentTypePageAssociationPO.class.getName());
  /**
   * The content type.
   */
  private String contentType = null;
  /**
   * The ID of the associated page.
   */
  private String pageID = null;
  
  /**
   * Constructor.
   * 
   * @param contentType The content type ID.
   * @param pageID The ID of the associated page.
   */
  public ContentTypePageAssociationPO(String contentType, String pageID) {
    this.contentType = contentType;
    this.pageID = pageID;
  }

  /**
   * Constructor.
   */
  public ContentTypePageAssociationPO() {
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  /**
   * Make a clone of this object.
   */
  @Override
  public Object clone() {
    // If super.clone throws CloneNotSupportedException, the error is logged and null is returned
    // instead of a copy.
    Object cloneObj = null;
    try {
      cloneObj = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return cloneObj;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    boolean isEqual = false;
    
    if (o instanceof ContentTypePageAssociationPO) {
      ContentTypePageAssociationPO other = (ContentTypePageAssociationPO)o;
      // Both fields are compared with Equaler.verifyEquals; an argument of any other class, or
      // null, fails the instanceof test and gives false.
      isEqual =
          Equaler.verifyEquals(contentType, other.contentType) &&
          Equaler.verifyEquals(pageID, other.pageID);
    }
    
    return isEqual;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Starts from 1 and adds the content type's hash when it is present, so a null content type
    // gives 1 and pairs that differ only in page ID share a hash.
    int hashCode = 1;
    
    if (contentType != null) {
      hashCode += contentType.hashCode();
    }
    
    return hashCode;
  }
  
  /**
   * Debug method.
   */
  @Override
  public String toString() {
    return getClass().getName() + " -- " + contentType + " -> " + pageID;
  }

  /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ContentTypePageAssociationPO o) {
    // A null argument gives -1, which puts this object first. Otherwise each side concatenates
    // content type and page ID, with null written as "null", and the two strings are compared. For
    // example, content type "a" with page "x" against content type "b" with page "a" compares "ax"
    // to "ba" and gives a negative result.
    int result = -1;
    if (o != null) {
      String string1 = String.valueOf(contentType) + pageID;
      String string2 = String.valueOf(o.contentType) + o.pageID;
      result = string1.compareTo(string2);
    }
    return result;
  }
}

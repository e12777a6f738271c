package ro.dalvetec.contentcompletion.external.api;

import java.util.List;

/**
 * An interface for providing all necessary details for an element.
 * 
 *
 */
public interface CCElement extends CCNode{
  /**
   * Type of possible content for the element.
   * 
   *
   */
  public enum ContentType {
    /**
     * Content type has not been determined.
     */
    NOT_DETERMINED,
    /**
     * Element that has no content.
     */
    EMPTY,
    /**
     * Element that has only element content.
     */
    ELEMENT_ONLY,
    /**
     * Element that has mixed content.
     */
    MIXED}

  public List<CCAttribute> getAttributes();

  /**
   * NOT_DETERMINED is returned when the content model is not known.
   */
  public ContentType getContentType();
  
}

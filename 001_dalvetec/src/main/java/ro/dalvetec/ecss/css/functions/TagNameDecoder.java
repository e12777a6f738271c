package ro.dalvetec.ecss.css.functions;

/**
 * Tag name decoder. Decodes the tag name used for a specific platform.
 */
public interface TagNameDecoder {

  /**
   * Decode the name found in the attribute value.
   * 
   * @param attValue The attribute value.
   * 
   * @return The tag name.
   */
  public String decode(String attValue);
}

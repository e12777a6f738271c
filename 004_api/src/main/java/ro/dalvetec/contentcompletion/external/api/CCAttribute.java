package ro.dalvetec.contentcompletion.external.api;

import java.util.List;

/**
 * An interface for providing all necessary details for an attribute.
 * 
 *
 */
public interface CCAttribute extends CCNode{
  
  /**
   * Values that can be proposed for this attribute.
   */
  public List<String> getPossibleValues();

  /**
   * @return <code>true</code> if the attribute is required for its element. 
   */
  public boolean isRequired();
}

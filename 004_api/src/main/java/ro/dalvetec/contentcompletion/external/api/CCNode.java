package ro.dalvetec.contentcompletion.external.api;

/**
 * An interface for providing all necessary details for a node.
 * 
 *
 */
public interface CCNode{

  /**
   * Qualified name, which NodeUtil can split into prefix and local name.
   */
  public String getQName();
  
  public String getAnnotation();
  
}

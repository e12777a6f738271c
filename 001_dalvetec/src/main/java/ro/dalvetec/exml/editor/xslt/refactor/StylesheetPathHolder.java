package ro.dalvetec.exml.editor.xslt.refactor;

/**
 * This interface is implemented by the objects that have a stylesheet path.
 */
public interface StylesheetPathHolder {
  
  /**
   * Get a String path unique for a stylesheet.
   * 
   * @return the stylesheet path unique for a stylesheet.  
   */
  public String getStylesheetPath();
  
  /**
   * Set the path unique for a stylesheet.
   * @param path The path.
   */
  public void setStylesheetPath(String path);

}

package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * An interface for classes that support a "Tags display mode" setting.
 * 
 *
 */
public interface AuthorTagsDisplayModeAware {
  /**
   * Sets the current Tags display mode.
   * 
   * @param tagsDisplayMode The Tags display mode.
   */
  void setAuthorTagsDisplayMode(int tagsDisplayMode);
  
  /**
   * Gets the current Tags display mode.
   * 
   * @return The Tags display mode.
   */
  int getAuthorTagsDisplayMode();
}

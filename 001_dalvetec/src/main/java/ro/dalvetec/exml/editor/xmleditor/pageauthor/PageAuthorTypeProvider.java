package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The page author type provider.
 */
public interface PageAuthorTypeProvider {

  /**
   * Sets the descriptor.
   */
  void setDescriptor(Object object);
}

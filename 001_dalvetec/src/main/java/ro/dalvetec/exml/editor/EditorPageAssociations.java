package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.ContentTypePageAssociationPO;

/**
 * The default pages the documents open in, by content type.
 */
public final class EditorPageAssociations {

  /**
   * The page of the text editing.
   */
  static final String TEXT_PAGE = "Text";

  /**
   * Private constructor: static methods only.
   */
  private EditorPageAssociations() {
  }

  /**
   * Returns the default associations of the content types to the pages they open in: the XML
   * documents open in the text page.
   *
   * @return The associations.
   */
  public static ContentTypePageAssociationPO[] getDefaultAssociations() {
    return new ContentTypePageAssociationPO[] {
        new ContentTypePageAssociationPO("text/xml", TEXT_PAGE)};
  }
}

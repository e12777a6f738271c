package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The author cc item.
 */
public interface AuthorCCItem {
  /**
   * Gets the documentation.
   */
  Object getDocumentation();

  /**
   * Gets the text.
   */
  String getText();

  /**
   * Gets the type.
   */
  int getType();
}

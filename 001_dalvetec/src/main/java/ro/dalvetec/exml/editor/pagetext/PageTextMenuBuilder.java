package ro.dalvetec.exml.editor.pagetext;

/**
 * The page text menu builder.
 */
public interface PageTextMenuBuilder {

  /**
   * Adds a menu separator.
   */
  void addMenuSeparator(String text, String text2);
}

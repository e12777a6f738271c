package ro.dalvetec.exml.editor.pagetext;

/**
 * The page actions.
 */
public interface PageActions {

  /**
   * Removes a action.
   */
  void removeAction(String text, String text2);
}

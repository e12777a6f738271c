package ro.dalvetec.exml.editor;

/**
 * The editor initial page.
 */
public class EditorInitialPage {

  /**
   * Creates the editor initial page.
   */
  public EditorInitialPage(String text, boolean flag) {
  }
}

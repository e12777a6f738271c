package ro.dalvetec.exml.editor;

/**
 * The initial page.
 */
public class InitialPage {

  /**
   * Creates the initial page.
   */
  public InitialPage(String initialPage, boolean flag) {
  }
}

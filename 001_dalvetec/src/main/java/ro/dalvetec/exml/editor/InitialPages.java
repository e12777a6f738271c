package ro.dalvetec.exml.editor;

/**
 * The initial pages.
 */
public interface InitialPages {

  /**
   * Returns the initial page.
   */
  public static String getInitialPage(String mimeType) {
    return null;
  }
}

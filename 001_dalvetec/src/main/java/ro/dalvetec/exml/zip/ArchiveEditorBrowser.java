package ro.dalvetec.exml.zip;

/**
 * The archive editor browser.
 */
public interface ArchiveEditorBrowser {
  /**
   * Get parent window.
   * @return The parent window.
   */
  Object getParentWindow(); /*W6?*/

  /**
   * Get parent frame.
   * @return The parent frame.
   */
  Object getParentFrame(); /*W6?*/
}

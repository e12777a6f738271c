package ro.dalvetec.exml.zip;

/**
 * The archive editor browser.
 */
public interface ArchiveEditorBrowser {
  /**
   * Get parent window.
   * @return The parent window.
   */
  java.awt.Window getParentWindow();

  /**
   * Get parent frame.
   * @return The parent frame.
   */
  java.awt.Frame getParentFrame();
}

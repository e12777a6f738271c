package ro.dalvetec.exml;

/**
 * The browser that opens web pages: its path, its arguments, and whether it is used at all.
 */
public interface UrlPolicy {

  /**
   * @return The path of the browser program, <code>null</code> for the system browser.
   */
  String getBrowserPath();

  /**
   * @return The arguments of the browser program, <code>null</code> for none.
   */
  String getBrowserArguments();

  /**
   * @return <code>true</code> when the browser program of {@link #getBrowserPath()} is used.
   */
  boolean isBrowserEnabled();
}

package ro.dalvetec.exml;

/**
 * Opens a web page when the policy allows it.
 */
public interface UrlCheckHandler {

  /**
   * @param urlString The page to open.
   * @param policy The browser to use, may be <code>null</code>.
   * @param plugin <code>true</code> when a plug-in asks while it is initialized.
   * @return <code>true</code> when the page may be and was opened.
   */
  boolean isAllowed(String urlString, UrlPolicy policy, boolean plugin);
}

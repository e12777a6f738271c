package ro.dalvetec.exml;

/**
 * Decides which web pages the application may open; a host installs one to keep pages to itself.
 */
public interface UrlFilter {

  /**
   * @param urlString The page to open.
   * @return <code>true</code> when it may be opened.
   */
  boolean accepts(String urlString);
}

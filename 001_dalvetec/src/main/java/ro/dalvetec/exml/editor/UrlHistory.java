package ro.dalvetec.exml.editor;

/**
 * The url history.
 */
public class UrlHistory {

  /**
   * The shared instance.
   */
  private static UrlHistory instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static UrlHistory getInstance() {
    if (instance == null) {
      instance = new UrlHistory();
    }
    return instance;
  }

  /**
   * Adds an url.
   */
  public void addUrl(String text, String jsonUrlString) {
  }

  /**
   * Returns the urls.
   */
  public String[] getUrls(String text) {
    return null;
  }
}

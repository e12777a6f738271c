package ro.dalvetec.exml.editor;

import java.util.List;

/**
 * The URLs recently used in the fields of the dialogs, by the key of each field.
 */
public class UrlHistory {

  /**
   * The shared history.
   */
  private static UrlHistory instance;

  /**
   * Returns the shared history.
   *
   * @return The history.
   */
  public static synchronized UrlHistory getInstance() {
    if (instance == null) {
      instance = new UrlHistory();
    }
    return instance;
  }

  /**
   * Records a URL used in a field: it becomes the most recent one.
   *
   * @param key The key of the field.
   * @param url The URL.
   */
  public void addUrl(String key, String url) {
    if (url == null || url.trim().isEmpty()) {
      return;
    }
    List<String> history = HistoryManager.getInstance().getHistory(key);
    synchronized (history) {
      history.remove(url);
      history.add(0, url);
      while (history.size() > HistoryManager.MAX_ENTRIES) {
        history.remove(history.size() - 1);
      }
    }
  }

  /**
   * Returns the URLs used in a field.
   *
   * @param key The key of the field.
   * @return The URLs, the most recent first.
   */
  public String[] getUrls(String key) {
    List<String> history = HistoryManager.getInstance().getHistory(key);
    synchronized (history) {
      return history.toArray(new String[0]);
    }
  }
}

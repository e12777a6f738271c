package ro.dalvetec.util;

import java.net.URL;
import java.util.Collection;

/**
 * Helpers for collections of URLs. URLs are compared by their text: {@link URL#equals(Object)}
 * resolves host names, which is slow and blocks without a network.
 */
public final class URLCollections {

  private URLCollections() {
  }

  /**
   * Adds an URL to a collection if no URL with the same text is in it.
   *
   * @param urls The collection.
   * @param url The URL, <code>null</code> is not added.
   * @return <code>true</code> if it was added.
   */
  public static boolean addURL(Collection<URL> urls, URL url) {
    if (url == null || containsURL(urls, url)) {
      return false;
    }
    return urls.add(url);
  }

  /**
   * @param urls The collection.
   * @param url An URL.
   * @return <code>true</code> if the collection has an URL with the same text.
   */
  public static boolean containsURL(Collection<URL> urls, URL url) {
    String text = url.toExternalForm();
    for (URL u : urls) {
      if (u != null && text.equals(u.toExternalForm())) {
        return true;
      }
    }
    return false;
  }
}

package ro.dalvetec.exml;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * URL History is a bounded list of URLs.
 */
public class UrlHistory {

  /**
   * Maximum number of kept URLs.
   */
  private static final int MAX_SIZE = 10;

  /**
   * Internal list with URLs.
   */
  private List<URL> urls = new ArrayList<URL>(MAX_SIZE);

  /**
   * Push.
   * @param newUrl URL to push into the list.
   */
  public void push(URL newUrl) {
    // Room is made before the insert, so the list never holds more than MAX_SIZE entries; the
    // oldest entry, at the end, is dropped.
    if(urls.size() == MAX_SIZE) {
      // remove last element
      urls.remove(MAX_SIZE - 1);
    }

    // add first
    urls.add(0, newUrl);
  }

  /**
   * Takes first URL and removes it from the list.
   *
   * @return URL which was in front.
   */
  public URL pop() {
    // An empty history gives null rather than throwing.
    URL popped = null;
    if(!urls.isEmpty()) {
      popped = urls.remove(0);
    }
    return popped;
  }
}

package ro.dalvetec.find.walk;

import java.net.URL;
import java.util.Iterator;
import java.util.NoSuchElementException;

import ro.dalvetec.find.filter.WildcardMatcher;

/**
 * Iterates over the URLs of another iterator whose names match a file pattern
 * (for example <code>build*.xml</code>).
 */
public class UrlIteratorFilter implements Iterator<URL> {

  /**
   * The URLs filtered.
   */
  private final Iterator<URL> source;

  /**
   * The matcher of the names, <code>null</code> to let all URLs through.
   */
  private WildcardMatcher matcher;

  /**
   * How many trailing path segments of a URL are matched against the pattern.
   */
  private int segments = 1;

  /**
   * The next URL that matches, <code>null</code> when not looked up yet.
   */
  private URL next;

  /**
   * @param source The URLs to filter.
   */
  public UrlIteratorFilter(Iterator<URL> source) {
    this.source = source;
  }

  /**
   * Sets the pattern the URLs must match.
   *
   * @param pattern The file pattern (comma separated patterns, <code>*</code> and <code>?</code> wildcards),
   * <code>null</code> or empty to let all URLs through.
   * @param segments How many trailing path segments of each URL are matched (1: the file name).
   * @param caseInsensitive <code>true</code> to ignore the case.
   */
  public void setPattern(String pattern, int segments, boolean caseInsensitive) {
    this.matcher = pattern == null || pattern.trim().isEmpty() ? null
        : new WildcardMatcher(pattern, caseInsensitive, false, false);
    this.segments = segments;
  }

  /**
   * @param url A URL.
   * @return <code>true</code> when its trailing path segments match the pattern.
   */
  private boolean accept(URL url) {
    if (matcher == null) {
      return true;
    }
    String path = url.getPath();
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    int start = path.length();
    for (int i = 0; i < segments && start > 0; i++) {
      start = path.lastIndexOf('/', start - 1);
    }
    return matcher.matches(path.substring(start + 1));
  }

  @Override
  public boolean hasNext() {
    while (next == null && source.hasNext()) {
      URL candidate = source.next();
      if (candidate != null && accept(candidate)) {
        next = candidate;
      }
    }
    return next != null;
  }

  @Override
  public URL next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    URL url = next;
    next = null;
    return url;
  }
}

package ro.dalvetec.xml;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Represents a caret info containing the url, text from the caret offset and the start and the end offsets of the URL.
 */
public class CaretInfo {
  /**
   * The URL.
   */
  private URL url;

  /**
   * The text for the URL.
   */
  private String text;

  /**
   * The start URL offset.
   */
  private int start;

  /**
   * The end URL offset.
   */
  private int end;
  
  /**
   * <code>true</code> if the url is not complete (contains parts that cannot be resolved using the current data) .
   */
  private boolean isPartial = false;

  /**
   * Constructor.
   *
   * @param url   The URL.
   * @param text  The text for the URL.
   * @param start The start URL offset.
   * @param end   The end URL offset.
   */
  public CaretInfo(final URL url, final String text, final int start, final int end) {
    // Without an explicit flag a caret info is never partial.
    this(url, text, start, end, false);
  }
  
  /**
   * Constructor.
   *
   * @param url   The URL.
   * @param text  The text for the URL.
   * @param start The start URL offset.
   * @param end   The end URL offset.
   * @param isPartial <code>true</code> if the url is partial (not complete).
   */
  public CaretInfo(final URL url, final String text, final int start, final int end, final boolean isPartial) {
    // Nothing is validated here. url and text may be null, and start is not checked against end.
    // toUrls skips entries with a null URL.
    this.url = url;
    this.text = text;
    this.start = start;
    this.end = end;
    this.isPartial = isPartial;
  }

  /**
   * Get the URL.
   */
  public URL getUrl() {
    return url;
  }

  /**
   * Get the text for the URL.
   */
  public String getText() {
    return text;
  }

  /**
   * Get the start URL offset.
   */
  public int getStart() {
    return start;
  }

  /**
   * Get the end URL offset.
   */
  public int getEnd() {
    return end;
  }
  
  /**
   * Get <code>true</code> if this link is partial.
   */
  public boolean isPartial() {
    return isPartial;
  }

  @Override
  public String toString() {
    // Passwords are filtered out of the URL so credentials do not reach logs. A null URL prints as
    // "null".
    return "URL Caret info " + URLUtil.filterPasswords(String.valueOf(url)) + " text: " + text;
  }
}

package ro.dalvetec.util;

import ro.dalvetec.exml.view.TextMeasurer;

/**
 * Shortens texts (locations, mostly) to fit a width, by replacing their middle with an ellipsis so
 * that both the start and the end (the file name) stay visible.
 */
public final class StringTruncator {

  /** What replaces the removed characters. */
  static final String ELLIPSIS = "...";

  private StringTruncator() {
  }

  /**
   * @param text The text, may be <code>null</code>.
   * @param measurer Measures the text as it is drawn.
   * @param width The available width, in pixels.
   * @return The text if it fits, else the longest text with an ellipsis in the middle that fits
   *         (just the ellipsis if nothing else does).
   */
  public static String truncate(String text, TextMeasurer measurer, int width) {
    if (text == null || text.isEmpty() || measurer.stringWidth(text) <= width) {
      return text;
    }
    // The number of kept characters that fits, found by bisection.
    int low = 0;
    int high = text.length() - 1;
    while (low < high) {
      int mid = (low + high + 1) / 2;
      if (measurer.stringWidth(keep(text, mid)) <= width) {
        low = mid;
      } else {
        high = mid - 1;
      }
    }
    return keep(text, low);
  }

  /**
   * @param text The text.
   * @param kept The number of characters kept, fewer than the length of the text.
   * @return The kept characters, half from the start and half from the end, around an ellipsis.
   */
  static String keep(String text, int kept) {
    int head = kept / 2;
    int tail = kept - head;
    return text.substring(0, head) + ELLIPSIS + text.substring(text.length() - tail);
  }
}

package ro.dalvetec.util;

import java.util.Collection;

/**
 * Helpers for the results of a search or an operation over several files.
 */
public final class ResultUtil {

  private ResultUtil() {
  }

  /**
   * Drops the entries of a result collection once they were used, so that the content it
   * references can be collected.
   *
   * @param results The results, may be <code>null</code> or unmodifiable (then nothing happens).
   */
  public static void clear(Collection<?> results) {
    if (results != null && !results.isEmpty()) {
      try {
        results.clear();
      } catch (UnsupportedOperationException e) {
        // An unmodifiable view holds nothing of its own.
      }
    }
  }
}

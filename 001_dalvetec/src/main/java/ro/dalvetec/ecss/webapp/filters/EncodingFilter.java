package ro.dalvetec.ecss.webapp.filters;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * The encoding filter.
 */
public interface EncodingFilter {
  /**
   * Filter loaded.
   */
  NonCloseableReader filterLoaded(NonCloseableOverRewindableReader nonCloseableOverRewindableReader);

  /**
   * Filter serialized.
   */
  NonCloseableReader filterSerialized(NonCloseableReader nonCloseableReader);
}

package ro.dalvetec.ecss.webapp.filters;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Makes the filter that a document's content passes through when it is loaded and saved, by the
 * document's content type. The web author edits XML, which is kept as it is.
 */
public class ReaderFactory {

  /**
   * @param contentType The content type of the document, may be <code>null</code>.
   * @return The filter: XML content passes unchanged both ways.
   */
  public EncodingFilter createFilter(String contentType) {
    return new EncodingFilter() {
      @Override
      public NonCloseableReader filterLoaded(NonCloseableOverRewindableReader reader) {
        return reader;
      }

      @Override
      public NonCloseableReader filterSerialized(NonCloseableReader reader) {
        return reader;
      }
    };
  }
}

package ro.dalvetec.exml.project.validation;

import java.net.URL;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * The reader factory.
 */
public interface ReaderFactory {
  /**
   * Create reader.
   * @param url The url.
   * @return The reader.
   */
  NonCloseableReader createReader(URL url);
}

package ro.dalvetec.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Gives a new reader over some content each time it is asked.
 */
public interface ReaderProvider {

  /**
   * @return A new reader over the content.
   * @throws IOException If the content cannot be read.
   */
  Reader createReader() throws IOException;
}

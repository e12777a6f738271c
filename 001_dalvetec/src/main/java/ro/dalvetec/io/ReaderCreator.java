package ro.dalvetec.io;

import java.io.Reader;

/**
 * Creates readers over a content that is always available (in memory).
 */
public interface ReaderCreator {

  /**
   * @return A new reader over the content.
   */
  Reader createReader();
}

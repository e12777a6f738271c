package ro.dalvetec.ecss.webapp.json;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Reader content formatter.
 */
public interface ReaderFormatter {

  /**
   * Formats the content of the reader in a canonical format. 
   * 
   * @param reader document content
   * @return the formatted equivalent document
   */
  NonCloseableReader format(NonCloseableReader reader);


  /**
   * Formats the content of the reader in a streamable format. 
   * 
   * @param reader document content
   * @return the formatted equivalent document
   */
  NonCloseableReader formatStream(NonCloseableReader reader);
}

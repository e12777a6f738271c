package ro.dalvetec.ecss.dom;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * An interface providing document content Reader objects.
 */
public interface ReaderProvider {
  
  /**
   * Checks whether this provider is able to provide a Reader.
   * 
   * @return <code>true</code> is able to provide Reader.
   */
  public boolean hasReader();

  /**
   * Return the reader wrapping content.
   * 
   * @return The reader for the content.
   */
  public NonCloseableReader getReader();

  /**
   * Closes the reader for content source.
   */
  public void closeReader();

  /**
   * @return <code>true</code> if the content can be read again and again.
   */
  public boolean isRepeatable();

  /**
   * @return A new reader over the content, from its start.
   */
  public NonCloseableReader createReader();

  /**
   * Frees what holds the content.
   */
  public void release();
}

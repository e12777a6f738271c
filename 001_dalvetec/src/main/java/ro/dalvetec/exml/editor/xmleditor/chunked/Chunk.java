package ro.dalvetec.exml.editor.xmleditor.chunked;

/**
 * The chunk.
 */
public class Chunk {

  /**
   * Creates the chunk.
   */
  public Chunk(ChunkedFile chunkedFile, int id, long start, long possibleEnd) {
  }

  /**
   * Clears.
   */
  public void clear() {
  }

  /**
   * Returns the content.
   */
  public String getContent() {
    return null;
  }
}

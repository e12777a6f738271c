/*
 * Streams a ChunkedFile's text as one continuous Reader by wrapping each chunk's getContent()
 * string in a StringReader and moving to the next chunk when one runs out. currentIndex -1 means
 * not started, and a value equal to the chunk count means finished. close() only rewinds, so the
 * same reader can be read again from the first chunk.
 */
package ro.dalvetec.exml.editor.xmleditor.chunked;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;

public class ChunkedFileReader extends NonCloseableReader {

  private static final Logger LOGGER = LoggerFactory.getLogger(ChunkedFileReader.class);
  private final ChunkedFile chunkedFile;
  private int currentIndex = -1;
  private Reader reader;

  public ChunkedFileReader(final ChunkedFile chunkedFile) {
    this.chunkedFile = chunkedFile;
  }

  @Override
  public int read(final char[] cbuf, final int off, final int len) throws IOException {
    // Every chunk has been read, so this and later calls report end of stream.
    if (currentIndex >= chunkedFile.getChunkCount()) {
      return -1;
    }
    // The first read opens chunk 0, or ends at once if the file produced no chunks.
    if (currentIndex == -1) {
      currentIndex = 0;
      if (currentIndex >= chunkedFile.getChunkCount()) {
        return -1;
      }
      reader = new StringReader(chunkedFile.getChunk(currentIndex).getContent());
    }
    int read = reader.read(cbuf, off, len);
    // The current chunk is exhausted, so the same call moves on to the next chunk and reads from
    // it.
    if (read != len && read == -1) { // end of the current chunk
      reader.close();
      currentIndex++; // go to the next chunk
      if (currentIndex < chunkedFile.getChunkCount()) {
        reader = new StringReader(chunkedFile.getChunk(currentIndex).getContent());
        read = reader.read(cbuf, off, len);
        // An empty next chunk gives 0 rather than -1, so callers keep reading; -1 is returned only
        // after the last chunk.
        if (read == -1 && currentIndex < chunkedFile.getChunkCount()) {
          read = 0; // 0 for normal read, -1 for eof
        }
      }
    }
    return read;
  }

  /**
   * Closing only rewinds, so the reader stays reusable.
   */
  @Override
  public void close() {
    rewind();
  }

  @Override
  public void rewind() {
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
        ChunkedFileReader.LOGGER.error(e.toString(), e);
      }
      reader = null;
    }
    currentIndex = -1;
  }

}

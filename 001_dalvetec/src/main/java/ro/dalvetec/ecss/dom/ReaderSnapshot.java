package ro.dalvetec.ecss.dom;

import com.google.common.io.CharStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableReaderWrapper;

/**
 * A snapshot of a reader.
 * 
 * The intended use is to take a snapshot of a reader,
 * the original reader will be closed, and then use the
 * snapshot to read from multiple times.
 *
 */
public class ReaderSnapshot implements ReaderProvider {

  /**
   * The data of the reader snapshot.
   */
  private final byte[] data;

  /**
   * Takes a snapshot of a reader.
   * 
   * @param reader reader.
   * @throws IOException problem
   */
  public ReaderSnapshot(Reader reader) throws IOException {
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    try {
      // Characters are stored as UTF-8 bytes and decoded as UTF-8 again, so text round-trips; the
      // whole content stays in memory.
      OutputStreamWriter w = new OutputStreamWriter(bao, StandardCharsets.UTF_8);
      try {
        CharStreams.copy(reader, w);
      } finally {
        // The writer is closed before toByteArray so its buffered bytes are flushed into the
        // array.
        w.close();
      }
    } finally {
      // The source reader is closed even when copying fails and cannot be used after construction.
      reader.close();
    }
    data = bao.toByteArray();
  }
  
  @Override
  public boolean isRepeatable() {
    return true;
  }

  @Override
  public NonCloseableReader createReader() {
    return new NonCloseableReaderWrapper() {
      @Override
      public Reader createWrappedReader() throws IOException {
        // Each reader starts at the beginning of the same bytes, which is why isRepeatable is true
        // and release has nothing to free.
        return new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_8);
      }
    };
  }
  
  @Override
  public void release() {
    // nothing
  }

  /**
   * @see ro.dalvetec.ecss.dom.ReaderProvider#hasReader()
   */
  @Override
  public boolean hasReader() {
    return true;
  }

  /**
   * @see ro.dalvetec.ecss.dom.ReaderProvider#getReader()
   */
  @Override
  public NonCloseableReader getReader() {
    return createReader();
  }

  /**
   * @see ro.dalvetec.ecss.dom.ReaderProvider#closeReader()
   */
  @Override
  public void closeReader() {
    release();
  }

}

package ro.dalvetec.io;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives readers over content that is written on demand: each reader starts a thread that writes
 * the content into a pipe the reader reads from.
 */
public abstract class SerializingReaderFactory {
  private static final Logger logger = LoggerFactory.getLogger(SerializingReaderFactory.class.getName());

  /**
   * The size of the pipe.
   */
  private static final int PIPE_SIZE = 64 * 1024;

  /**
   * Writes the content.
   *
   * @param w Where to write.
   * @throws IOException If writing fails.
   */
  protected abstract void writeContent(Writer w) throws IOException;

  /**
   * @param threadName The name of the thread that writes the content.
   * @return A reader over the content.
   */
  public Reader openReader(String threadName) {
    PipedReader reader = new PipedReader(PIPE_SIZE);
    final PipedWriter writer;
    try {
      writer = new PipedWriter(reader);
    } catch (IOException e) {
      // A new reader is never connected.
      throw new IllegalStateException(e);
    }
    Thread thread = new Thread(() -> {
      try (Writer w = writer) {
        writeContent(w);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }, threadName);
    thread.setDaemon(true);
    thread.start();
    return reader;
  }
}

package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.Validatable;

/**
 * I am a special writer that can be set in a skippable mode. Use only with BIG ATTENTION.
 *
 */
public class SkippableWriter extends Writer implements Validatable {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory
      .getLogger(SkippableWriter.class.getName());
  /**
   * I am the target to write here.
   */
  private final Writer target;
  /**
   * True if all characters should be skipped.
   */
  private boolean skipWrites = true;
  /**
   * Constructor with a target writer, where real characters will go.
   * @param target The target writer.
   */
  protected SkippableWriter(Writer target) {
    // The target also serves as this writer's lock object.
    super(target);
    this.target = target;
  }

  /**
   * @see java.io.Writer#close()
   */
  @Override
  public void close() throws IOException {
    // Closing and flushing reach the target even while writes are skipped.
    target.close();
  }

  /**
   * @see java.io.Writer#flush()
   */
  @Override
  public void flush() throws IOException {
    target.flush();
  }

  /**
   * Write the characters or not, depending on skipping.
   * @see java.io.Writer#write(char[], int, int)
   */
  @Override
  public void write(char[] buffer, int start, int length) throws IOException {
    // Skipping starts enabled, so nothing reaches the target until setSkipWrites(false) is called.
    // The other write methods of java.io.Writer end up here and follow the same rule.
    if (!skipWrites) {
      if (logger.isDebugEnabled()) {
        String writtenString = new String(buffer, start, length);
        logger.debug("Write '" + writtenString + "'");
      }
      target.write(buffer, start, length);
    } else {
      if (logger.isDebugEnabled()) {
        String writtenString = new String(buffer, start, length);
        logger.debug("SKIP writing '" + writtenString + "'");
      }
    }
  }

  /**
   * @param skipWrites The skipWrites to set.
   */
  public void setSkipWrites(boolean skipWrites) {
    this.skipWrites = skipWrites;
  }

  /**
   * @return Returns the target.
   */
  public Writer getTarget() {
    return target;
  }

  /**
   * @return Returns the skipWrites.
   */
  public boolean isSkipWrites() {
    return skipWrites;
  }
  /*
   * @see ro.dalvetec.document.Validatable#isValid()
   */
  @Override
  public boolean isValid() {
    // A target that is not Validatable makes this writer report itself as invalid.
    return target instanceof Validatable ? ((Validatable) target).isValid() : false;
  }



}

package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.Writer;

/**
 * Filter parameter character array replacing all line separators. Uses member 'imposedLineSeparator' to replace line
 * separators with.
 * 
 */
public class LineSeparatorFilterWriter extends Writer {
  
  /**
   * CR.
   */
  private static final char CR = '\r';
  
  /**
   * Line feed.
   */
  private static final char LF = '\n';
  
  /**
   * The wrapped optionally BufferedWriter.
   */
  private final Writer writer;

  /**
   * String to replace any co-occurence of line separators with.
   */
  private String imposedLineSeparator;

  /**
   * Whether previous data ended with CR.
   */
  private boolean previousCR = false;

  /**
   * Buffer of written data after filter was applied.
   */
  private StringBuilder filterBuffer;

  /**
   * Construct new non-buffered writer.
   * 
   * @param writer Write contents into this.
   * @param imposedLineSeparator {@link #imposedLineSeparator}
   */
  public LineSeparatorFilterWriter(Writer writer, String imposedLineSeparator) {
    this.writer = writer;
    this.imposedLineSeparator = imposedLineSeparator;
    this.filterBuffer = new StringBuilder();
  }

  /**
   * @see java.io.Writer#write(char[], int, int)
   */
  public void write(char[] cbuf, int off, int len) throws IOException {
    char[] filtered = filterLineSeparator(cbuf, off, len);

    writer.write(filtered, 0, filtered.length);
  }

  /**
   * @param cbuf The characters to filter.
   * @param off Offset of the first character.
   * @param len Number of characters.
   * @return The filtered chars buffer.
   */
  private char[] filterLineSeparator(char[] cbuf, int off, int len) {
    // The builder is reused across calls, and a new array is returned each time.
    filterBuffer.setLength(0);
    filterBuffer.ensureCapacity(len);

    // A zero-length write leaves a pending CR pending.
    if (len > 0) {
      /** Index to current processed char. */
      int currentOff = off;
      /** Index to last processed char. */
      int endOff = off + len - 1;
      // A CR that ended the previous chunk was not written yet. It is emitted now as one separator
      // and consumes a leading LF if present. With "\n", writing "a\r" then "\nb" outputs "a" then
      // "\nb".
      if (previousCR) {
        /*
         * In case the previous write ended with a CR then the first character of cbuf might be the LF of the CR / LF
         * token.
         */
        char firstCh = cbuf[currentOff];
        if (firstCh == LF) {
          /** Re-evaluate the CR + LF as dual token item and skip LF from current cbuf to prevent to be added by default. */
          currentOff += 1;
        } /* else: invisible insertion of CR. */
        filterBuffer.append(imposedLineSeparator);
      }
      previousCR = false;

      while (currentOff <= endOff) {
        char currentCh = cbuf[currentOff];
        if (currentCh == CR) {
          /** Next char's index. */
          int nextOff = currentOff + 1;
          if (nextOff > endOff) {
            /**
             * There is no next char. end loop and postpone CR + LF evaluation to
             * next cbuf's first char.
             */
            previousCR = true;
            break;
          }
          char nextChar = cbuf[nextOff];
          currentOff = nextChar == LF ? currentOff + 2 : currentOff + 1;
          filterBuffer.append(imposedLineSeparator);
        } else if (currentCh == LF) {
          filterBuffer.append(imposedLineSeparator);
          currentOff++;
        } else {
          filterBuffer.append(currentCh);
          currentOff++;
        }
      }
    }

    int length = filterBuffer.length();
    char[] processedChars = new char[length];
    filterBuffer.getChars(0, length, processedChars, 0);
    return processedChars;
  }

  /**
   * @see java.io.Writer#flush()
   */
  public void flush() throws IOException {
    // flush does not emit a held-back CR. Only the next non-empty write or close does.
    writer.flush();
  }

  /**
   * @see java.io.Writer#close()
   */
  public void close() throws IOException {
    if (previousCR) {
      /** No next to evaluate the CR + LF token. Invisible CR insertion. */
      writer.write(imposedLineSeparator);
      previousCR = false;
    }
    writer.close();
  }
}

package ro.dalvetec.diff.token.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.NoSuchElementException;

import ro.dalvetec.diff.compare2.TokenSource;

/**
 * Iterate over the lines of a text file.
 */
public class LineIterator implements TokenSource {

  /**
   * The buffered reader.
   */
  private BufferedReader reader;
  /**
   * Cached next line.
   */
  private String nextLine;

  /**
   * LineIterator constructor.
   *
   * @param reader The reader to iterate
   * @throws IOException {@link BufferedReader#readLine()}
   */
  public LineIterator(Reader reader) throws IOException {
    this.reader = new BufferedReader(reader);
    // The first line is read eagerly so hasNext answers from the cached value alone; an empty
    // reader gives hasNext false at once.
    this.nextLine = this.reader.readLine();
  }

  /**
   * Check if other lines exist.
   *
   * @return true if other lines exist
   */
  @Override
  public boolean hasNext() {
    return this.nextLine != null;
  }

  /**
   * Iterate to the next token.
   *
   * @throws IOException {@link BufferedReader#readLine()}
   */
  @Override
  public TextToken nextToken() throws IOException {
    String line = nextLine;
    // Cleared before the read so that if readLine throws, hasNext afterwards reports false instead
    // of offering the old line again.
    this.nextLine = null;
    nextLine = this.reader.readLine();
    if (line != null) {
      // readLine has already stripped the line terminator, so the token holds the bare line text.
      return new TextToken(line);
    } else {
      throw new NoSuchElementException("No more lines to iterate.");
    }
  }
}

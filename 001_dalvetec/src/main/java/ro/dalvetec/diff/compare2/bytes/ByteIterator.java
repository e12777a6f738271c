package ro.dalvetec.diff.compare2.bytes;

import java.io.IOException;
import java.io.Reader;
import java.util.NoSuchElementException;

import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.compare2.TokenSource;
import ro.dalvetec.diff.token.text.TextToken;

/**
 * Reads a content one character at a time, for an exact comparison.
 */
public class ByteIterator implements TokenSource {

  /**
   * The content.
   */
  private final Reader reader;

  /**
   * The next character, -1 at the end.
   */
  private int next;

  /**
   * Constructor.
   *
   * @param reader The content.
   * @throws IOException When the content cannot be read.
   */
  public ByteIterator(Reader reader) throws IOException {
    this.reader = reader;
    this.next = reader.read();
  }

  @Override
  public boolean hasNext() {
    return next != -1;
  }

  @Override
  public Token2 nextToken() throws IOException {
    if (next == -1) {
      throw new NoSuchElementException("No more characters.");
    }
    TextToken token = new TextToken(String.valueOf((char) next));
    next = reader.read();
    return token;
  }
}

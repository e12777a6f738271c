package ro.dalvetec.diff.compare2.chars;

import java.io.IOException;
import java.io.Reader;
import java.util.NoSuchElementException;

import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.compare2.TokenSource;
import ro.dalvetec.diff.token.text.TextToken;

/**
 * Reads a content as words: runs of non-whitespace characters and runs of whitespace, so that
 * whitespace can be compared loosely.
 */
public class CharIterator implements TokenSource {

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
  public CharIterator(Reader reader) throws IOException {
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
      throw new NoSuchElementException("No more words.");
    }
    boolean space = Character.isWhitespace(next);
    StringBuilder word = new StringBuilder();
    while (next != -1 && Character.isWhitespace(next) == space) {
      word.append((char) next);
      next = reader.read();
    }
    return new TextToken(word.toString());
  }
}

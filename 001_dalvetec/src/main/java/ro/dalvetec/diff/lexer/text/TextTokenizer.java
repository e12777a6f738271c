package ro.dalvetec.diff.lexer.text;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.NoSuchElementException;

/**
 * Splits a text into words, runs of spaces, single punctuation characters and line ends. The
 * tokens together give back the whole text.
 */
public class TextTokenizer {

  /**
   * The text.
   */
  private final PushbackReader reader;

  /**
   * The next character, -1 at the end.
   */
  private int next;

  /**
   * Constructor.
   *
   * @param reader The text.
   * @throws IOException When the text cannot be read.
   */
  public TextTokenizer(Reader reader) throws IOException {
    this.reader = new PushbackReader(reader);
    this.next = this.reader.read();
  }

  /**
   * @return True while tokens remain.
   */
  public boolean hasNext() {
    return next != -1;
  }

  /**
   * @return The next token.
   * @throws IOException When the text cannot be read.
   */
  public TextToken next() throws IOException {
    if (next == -1) {
      throw new NoSuchElementException("No more tokens.");
    }
    StringBuilder text = new StringBuilder();
    char c = (char) next;
    if (c == '\n' || c == '\r') {
      text.append(c);
      next = reader.read();
      if (c == '\r' && next == '\n') {
        text.append('\n');
        next = reader.read();
      }
      return new TextToken(text.toString(), true);
    }
    int kind = kind(c);
    if (kind == 2) {
      text.append(c);
      next = reader.read();
    } else {
      while (next != -1 && next != '\n' && next != '\r' && kind((char) next) == kind) {
        text.append((char) next);
        next = reader.read();
      }
    }
    return new TextToken(text.toString(), false);
  }

  /**
   * @return 0 for a letter or digit, 1 for whitespace, 2 for any other character.
   */
  private static int kind(char c) {
    if (Character.isLetterOrDigit(c) || c == '_') {
      return 0;
    }
    return Character.isWhitespace(c) ? 1 : 2;
  }
}

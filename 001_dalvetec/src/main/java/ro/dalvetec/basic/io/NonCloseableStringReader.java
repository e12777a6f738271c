package ro.dalvetec.basic.io;

/**
 * Reader over a text that closing does not end: it goes back to the first character.
 */
public class NonCloseableStringReader extends NonCloseableReader {

  /**
   * The text.
   */
  private final String text;

  /**
   * The position of the next character.
   */
  private int position;

  /** The place {@link #reset()} goes back to. */
  private int mark;

  /**
   * Constructor.
   *
   * @param text The text.
   */
  public NonCloseableStringReader(String text) {
    this.text = text;
  }

  /**
   * Constructor.
   *
   * @param text The text, a {@link StringBuilder} for example.
   */
  public NonCloseableStringReader(CharSequence text) {
    this(text.toString());
  }

  @Override
  public int read(char[] cbuf, int off, int len) {
    if (len == 0) {
      return 0;
    }
    if (position >= text.length()) {
      return -1;
    }
    int n = Math.min(len, text.length() - position);
    text.getChars(position, position + n, cbuf, off);
    position += n;
    return n;
  }

  /**
   * Goes back to the first character.
   */
  @Override
  public void rewind() {
    position = 0;
    mark = 0;
  }

  /**
   * The reader can go back to a marked place, at first the start of the text.
   *
   * @return <code>true</code>.
   */
  @Override
  public boolean markSupported() {
    return true;
  }

  /**
   * Marks the place to go back to.
   *
   * @param readAheadLimit Ignored: the whole text is held.
   */
  @Override
  public void mark(int readAheadLimit) {
    mark = position;
  }

  /**
   * Goes back to the marked place, the start of the text when none was marked.
   */
  @Override
  public void reset() {
    position = mark;
  }
}

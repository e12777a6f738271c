package ro.dalvetec.ecss.dom.text;

/**
 * Iterates forward over the characters of a text, from an offset.
 */
public class CharIterator {

  /**
   * The text.
   */
  private final CharSequence text;

  /**
   * The offset of the next character.
   */
  private int position;

  /**
   * Constructor.
   *
   * @param text The text.
   * @param offset The offset of the first character returned.
   */
  public CharIterator(CharSequence text, int offset) {
    this.text = text;
    this.position = offset;
  }

  /**
   * @return <code>true</code> if there is a next character.
   */
  public boolean hasNext() {
    return position >= 0 && position < text.length();
  }

  /**
   * @return The next character.
   */
  public char next() {
    return text.charAt(position++);
  }
}

package ro.dalvetec.lexer;

/**
 * A lexical state held in one long: the state number in the low 32 bits, lexer specific data in
 * the high ones. The default is the initial state.
 */
public class LexicalStateOverLong implements LexicalState {

  /** The packed state. */
  private final long value;

  /** The initial state. */
  public LexicalStateOverLong() {
    this(0L);
  }

  /**
   * @param value The packed state.
   */
  public LexicalStateOverLong(long value) {
    this.value = value;
  }

  @Override
  public int getYYState() {
    return (int) value;
  }

  /** @return The packed state. */
  public long getValue() {
    return value;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LexicalStateOverLong && ((LexicalStateOverLong) obj).value == value;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(value);
  }
}

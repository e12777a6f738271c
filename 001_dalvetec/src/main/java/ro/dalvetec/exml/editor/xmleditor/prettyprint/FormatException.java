package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when format fails.
 */
public class FormatException extends PrettyPrintException2 {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public FormatException(String message) {
    super(message);
  }

  /**
   * The line of the error (1 based), -1 when not known.
   */
  private int line = -1;

  /**
   * The column of the error (1 based), -1 when not known.
   */
  private int column = -1;

  /**
   * The length of the text in error, -1 when not known.
   */
  private int length = -1;

  /**
   * Creates the exception with a message and the place of the error.
   *
   * @param message The message.
   * @param line The line of the error (1 based), -1 when not known.
   * @param column The column of the error (1 based), -1 when not known.
   * @param length The length of the text in error, -1 when not known.
   */
  public FormatException(String message, int line, int column, int length) {
    super(message, line, column);
    this.line = line;
    this.column = column;
    this.length = length;
  }

  /**
   * @return The line of the error (1 based), -1 when not known.
   */
  public int getLine() {
    return line;
  }

  /**
   * @return The column of the error (1 based), -1 when not known.
   */
  public int getColumn() {
    return column;
  }

  /**
   * @return The length of the text in error, -1 when not known.
   */
  public int getLength() {
    return length;
  }
}

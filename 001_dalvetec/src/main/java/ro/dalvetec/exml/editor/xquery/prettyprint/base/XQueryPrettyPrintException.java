package ro.dalvetec.exml.editor.xquery.prettyprint.base;

/**
 * An XQuery text that cannot be pretty printed, with the place of the problem.
 */
public class XQueryPrettyPrintException extends RuntimeException {
  /**
   * The line of the problem, 1 based.
   */
  private final int line;
  /**
   * The column of the problem, 1 based.
   */
  private final int column;
  /**
   * The length of the text in error.
   */
  private final int length;

  /**
   * Constructor.
   *
   * @param message The message.
   * @param line The line of the problem, 1 based.
   * @param column The column of the problem, 1 based.
   * @param length The length of the text in error.
   */
  public XQueryPrettyPrintException(String message, int line, int column, int length) {
    super(message);
    this.line = line;
    this.column = column;
    this.length = length;
  }

  /**
   * @return The line of the problem, 1 based.
   */
  public int getLine() {
    return line;
  }

  /**
   * @return The column of the problem, 1 based.
   */
  public int getColumn() {
    return column;
  }

  /**
   * @return The length of the text in error.
   */
  public int getLength() {
    return length;
  }
}

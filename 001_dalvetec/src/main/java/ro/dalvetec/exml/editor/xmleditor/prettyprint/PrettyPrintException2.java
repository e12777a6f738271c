package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when a document cannot be formatted and indented, with the line and column of the
 * problem when they are known.
 */
public class PrettyPrintException2 extends PrettyPrintException {

  /**
   * The line of the problem, starting from 1, or -1.
   */
  private final int line;

  /**
   * The column of the problem, starting from 1, or -1.
   */
  private final int column;

  /**
   * Creates the exception with no location.
   *
   * @param message The message.
   */
  public PrettyPrintException2(String message) {
    this(message, -1, -1);
  }

  /**
   * Creates the exception.
   *
   * @param message The message.
   * @param line The line of the problem, starting from 1, or -1.
   * @param column The column of the problem, starting from 1, or -1.
   */
  public PrettyPrintException2(String message, int line, int column) {
    super(message);
    this.line = line;
    this.column = column;
  }

  /**
   * Returns the line of the problem.
   *
   * @return The line, starting from 1, or -1.
   */
  public int getLine() {
    return line;
  }

  /**
   * Returns the column of the problem.
   *
   * @return The column, starting from 1, or -1.
   */
  public int getColumn() {
    return column;
  }
}

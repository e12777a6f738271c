package ro.dalvetec.yaml.validator;

/**
 * Thrown when a YAML document is not well-formed, with the position of the problem.
 */
public class YAMLWellformedException extends Exception {

  /** The line of the problem, from 1. */
  private final int line;
  /** The column of the problem, from 1. */
  private final int column;

  /**
   * @param message The problem.
   * @param line The line, from 1.
   * @param column The column, from 1.
   */
  public YAMLWellformedException(String message, int line, int column) {
    super(message);
    this.line = line;
    this.column = column;
  }

  /** @return The line of the problem, from 1. */
  public int getLine() {
    return line;
  }

  /** @return The column of the problem, from 1. */
  public int getColumn() {
    return column;
  }
}

package org.json;

/**
 * Stand-in for the JSON location class of the editor's extended org.json: a position or range (lines and
 * columns) in a JSON text.
 */
public class JSONLocation {

  /** The line, from 1. */
  private final int line;
  /** The column, from 0. */
  private final int column;
  /** The end line. */
  private final int endLine;
  /** The end column. */
  private final int endColumn;

  /**
   * A position.
   *
   * @param line The line, from 1.
   * @param column The column, from 0.
   */
  public JSONLocation(int line, int column) {
    this(line, column, line, column);
  }

  /**
   * A range.
   *
   * @param line The start line, from 1.
   * @param column The start column, from 0.
   * @param endLine The end line.
   * @param endColumn The end column.
   */
  public JSONLocation(int line, int column, int endLine, int endColumn) {
    this.line = line;
    this.column = column;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  /** @return The end line. */
  public int getEndLine() {
    return endLine;
  }

  /** @return The end column. */
  public int getEndColumn() {
    return endColumn;
  }

  /** @return The line, from 1. */
  public int getLine() {
    return line;
  }

  /** @return The column, from 0. */
  public int getColumn() {
    return column;
  }

  @Override
  public String toString() {
    return line + ":" + column;
  }
}

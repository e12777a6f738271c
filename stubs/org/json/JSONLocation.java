package org.json;

/**
 * Stand-in for the JSON location class of the editor's extended org.json: a position (line and
 * column) in a JSON text.
 */
public class JSONLocation {

  /** The line, from 1. */
  private final int line;
  /** The column, from 0. */
  private final int column;

  /**
   * @param line The line, from 1.
   * @param column The column, from 0.
   */
  public JSONLocation(int line, int column) {
    this.line = line;
    this.column = column;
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

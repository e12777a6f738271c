package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * Identifies the node at a line and column of the document, as a validation reports them.
 */
public class LineColumnContextNodeInfo implements ContextNodeInfo {

  /**
   * The line, starting from 1.
   */
  private final int line;

  /**
   * The column, starting from 1.
   */
  private final int column;

  /**
   * Creates the node information.
   *
   * @param line The line, starting from 1.
   * @param column The column, starting from 1.
   */
  public LineColumnContextNodeInfo(int line, int column) {
    this.line = line;
    this.column = column;
  }

  /**
   * Returns the line.
   *
   * @return The line, starting from 1.
   */
  public int getLine() {
    return line;
  }

  /**
   * Returns the column.
   *
   * @return The column, starting from 1.
   */
  public int getColumn() {
    return column;
  }

  @Override
  public String toString() {
    return "line " + line + ", column " + column;
  }
}

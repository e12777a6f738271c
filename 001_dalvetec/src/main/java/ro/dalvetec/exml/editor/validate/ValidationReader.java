package ro.dalvetec.exml.editor.validate;

import java.io.Reader;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A part of the edited document that is validated as a document of its own (for example one
 * line of a JSON Lines file), with the place where its text starts in the document, so that the
 * problems found in it can be moved to their place in the whole document.
 */
public class ValidationReader {

  /**
   * The text of the part.
   */
  private final Reader reader;

  /**
   * The index of the line of the document where the part starts (0 for the first line).
   */
  private final int line;

  /**
   * The column of the document line where the part starts.
   */
  private final int column;

  /**
   * The offset in the document where the part starts.
   */
  private final int offset;

  /**
   * Constructor.
   *
   * @param reader The text of the part.
   * @param line The index of the line of the document where the part starts (0 for the first).
   * @param column The column of that line where the part starts.
   * @param offset The offset in the document where the part starts.
   */
  public ValidationReader(Reader reader, int line, int column, int offset) {
    this.reader = reader;
    this.line = line;
    this.column = column;
    this.offset = offset;
  }

  /**
   * @return The text of the part.
   */
  public Reader getReader() {
    return reader;
  }

  /**
   * @return The index of the line of the document where the part starts (0 for the first line).
   */
  public int getLine() {
    return line;
  }

  /**
   * @return The column of the document line where the part starts.
   */
  public int getColumn() {
    return column;
  }

  /**
   * @return The offset in the document where the part starts.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Moves a problem found in the part to its place in the whole document. Unknown positions (-1)
   * stay unknown; the column moves only on the first line of the part.
   *
   * @param problem A problem whose positions are relative to the part.
   */
  public void relocate(DocumentPositionedInfo problem) {
    if (problem.getLine() == 1 && problem.getColumn() >= 0) {
      problem.setColumn(problem.getColumn() + column);
    }
    if (problem.getEndLine() == 1 && problem.getEndColumn() >= 0) {
      problem.setEndColumn(problem.getEndColumn() + column);
    }
    if (problem.getLine() > 0) {
      problem.setLine(problem.getLine() + line);
    }
    if (problem.getEndLine() > 0) {
      problem.setEndLine(problem.getEndLine() + line);
    }
    if (problem.getOffset() >= 0) {
      problem.setOffset(problem.getOffset() + offset);
    }
  }
}

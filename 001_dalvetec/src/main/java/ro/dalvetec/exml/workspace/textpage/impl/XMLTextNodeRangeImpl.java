package ro.dalvetec.exml.workspace.textpage.impl;

import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;

/**
 * Implementation of a node range.
 */
public class XMLTextNodeRangeImpl implements WSXMLTextNodeRange {

  /**
   * Line of the start of the range.
   */
  private final int startLine;
  /**
   * Line of the end of the range.
   */
  private final int endLine;
  /**
   * End column index.
   */
  private final int endColumn;
  /**
   * Start column.
   */
  private final int startColumn;

  /**
   * Constructor
   *
   * @param startLine The start line.
   * @param endLine The end line.
   * @param startColumn The start column.
   * @param endColumn The end column.
   */
  public XMLTextNodeRangeImpl(int startLine, int endLine, int startColumn, int endColumn) {
    // The range is immutable. The constructor takes both lines before both columns, while toString
    // prints line and column pairs.
    super();
    this.startLine = startLine;
    this.endLine = endLine;
    this.startColumn = startColumn;
    this.endColumn = endColumn;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange#getEndColumn()
   */
  @Override
  public int getEndColumn() {
    return endColumn;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange#getEndLine()
   */
  @Override
  public int getEndLine() {
    return endLine;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange#getStartColumn()
   */
  @Override
  public int getStartColumn() {
    return startColumn;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange#getStartLine()
   */
  @Override
  public int getStartLine() {
    return startLine;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // For example, startLine 3, startColumn 5, endLine 4 and endColumn 10 give "Node range
    // [3,5:4,10]".
    return "Node range [" + startLine + "," + startColumn + ":" + endLine + "," + endColumn + "]";
  }
}

package ro.dalvetec.exml.editor.cssoutline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the CSS outline: a rule or an at-rule, with its text, where it starts and ends in the
 * document (zero based lines) and the rules nested in it.
 */
public class CssOutlineNode {
  /**
   * The text shown (the selector or the at-rule).
   */
  private final String text;
  /**
   * The line where the node starts, zero based.
   */
  private final int startLine;
  /**
   * The column where the node starts.
   */
  private final int startColumn;
  /**
   * The length of the node text.
   */
  private final int length;
  /**
   * The kind of node.
   */
  private final int type;
  /**
   * The node this one is nested in, or <code>null</code>.
   */
  private final CssOutlineNode parent;
  /**
   * The nested nodes.
   */
  private final List<CssOutlineNode> children = new ArrayList<>();
  /**
   * The line where the node ends, zero based; -1 until it is known.
   */
  private int endLine = -1;
  /**
   * The column where the node ends; -1 until it is known.
   */
  private int endColumn = -1;

  /**
   * Constructor.
   *
   * @param text The text shown.
   * @param startLine The line where the node starts, zero based.
   * @param startColumn The column where the node starts.
   * @param length The length of the node text.
   * @param type The kind of node.
   * @param parent The node this one is nested in, or <code>null</code>.
   */
  public CssOutlineNode(String text, int startLine, int startColumn, int length, int type, CssOutlineNode parent) {
    this.text = text;
    this.startLine = startLine;
    this.startColumn = startColumn;
    this.length = length;
    this.type = type;
    this.parent = parent;
  }

  /**
   * @param child A node nested in this one.
   */
  public void addChild(CssOutlineNode child) {
    children.add(child);
  }

  /**
   * @return The nested nodes.
   */
  public List<CssOutlineNode> getChildren() {
    return Collections.unmodifiableList(children);
  }

  /**
   * @return The node this one is nested in, or <code>null</code>.
   */
  public CssOutlineNode getParent() {
    return parent;
  }

  /**
   * @return The text shown.
   */
  public String getText() {
    return text;
  }

  /**
   * @return The line where the node starts, zero based.
   */
  public int getStartLine() {
    return startLine;
  }

  /**
   * @return The column where the node starts.
   */
  public int getStartColumn() {
    return startColumn;
  }

  /**
   * @return The length of the node text.
   */
  public int getLength() {
    return length;
  }

  /**
   * @return The kind of node.
   */
  public int getType() {
    return type;
  }

  /**
   * @return The line where the node ends, zero based, or -1.
   */
  public int getEndLine() {
    return endLine;
  }

  /**
   * @param endLine The line where the node ends, zero based.
   */
  public void setEndLine(int endLine) {
    this.endLine = endLine;
  }

  /**
   * @return The column where the node ends, or -1.
   */
  public int getEndColumn() {
    return endColumn;
  }

  /**
   * @param endColumn The column where the node ends.
   */
  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }

  /**
   * @return The text shown.
   */
  @Override
  public String toString() {
    return text;
  }
}

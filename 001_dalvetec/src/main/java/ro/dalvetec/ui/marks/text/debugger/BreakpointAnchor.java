package ro.dalvetec.ui.marks.text.debugger;

import javax.swing.text.Position;

import ro.dalvetec.exml.editor.Anchor;

/**
 * Where a breakpoint stands, kept with the project's editing state: its line and condition, and
 * the position it follows in an open document.
 */
public class BreakpointAnchor implements Anchor, Cloneable {

  /**
   * The position in the open document, not kept between sessions.
   */
  private transient Position position;

  /**
   * The column of the breakpoint on its line.
   */
  private int column;

  /**
   * The line, 0-based.
   */
  private int line;

  /**
   * The condition of the breakpoint, null for none.
   */
  private String condition;

  /**
   * Constructor for reading the anchor back from the options.
   */
  public BreakpointAnchor() {
  }

  /**
   * @param position The position in the open document, null when it is not known.
   * @param column The column of the breakpoint on its line.
   * @param line The line, 0-based.
   * @param condition The condition of the breakpoint, null for none.
   */
  public BreakpointAnchor(Position position, int column, int line, String condition) {
    this.position = position;
    this.column = column;
    this.line = line;
    this.condition = condition;
  }





  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}

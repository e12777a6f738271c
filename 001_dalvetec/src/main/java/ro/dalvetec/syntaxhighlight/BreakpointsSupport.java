package ro.dalvetec.syntaxhighlight;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import ro.dalvetec.debugger.breakpoints.Breakpoint;
import ro.dalvetec.debugger.breakpoints.BreakpointMarker;
import ro.dalvetec.ui.marks.BreakpointCreationException;
import ro.dalvetec.ui.marks.BreakpointMark;

/**
 * The breakpoints set in the document of a text component, one a line at most. Each follows a
 * position of the document, so it stays on its line while the text changes.
 */
public class BreakpointsSupport {

  /**
   * A breakpoint in the document.
   */
  private static class PositionBreakpoint extends BreakpointMark implements BreakpointMarker {
    /**
     * The position it follows.
     */
    private final Position position;
    /**
     * Its condition, null for none.
     */
    private final String condition;

    /**
     * @param position The position it follows.
     * @param condition Its condition, null for none.
     */
    PositionBreakpoint(Position position, String condition) {
      super("breakpoint");
      this.position = position;
      this.condition = condition;
    }

    @Override
    public int getOffset() {
      return position.getOffset();
    }

    @Override
    public Position getPosition() {
      return position;
    }
  }

  /**
   * The text component.
   */
  private final JTextComponent textComponent;

  /**
   * The breakpoints.
   */
  private final List<PositionBreakpoint> marks = new ArrayList<>();

  /**
   * @param textComponent The text component.
   */
  public BreakpointsSupport(JTextComponent textComponent) {
    this.textComponent = textComponent;
  }

  /**
   * @param offset An offset of the document.
   * @return Its line, 0-based.
   */
  private int lineOf(int offset) {
    return textComponent.getDocument().getDefaultRootElement().getElementIndex(offset);
  }

  /**
   * Sets a breakpoint.
   *
   * @param offset An offset on its line.
   * @param condition Its condition, null for none.
   * @return The breakpoint.
   * @throws BreakpointCreationException When the line already has one, or the offset is not in the
   *     document.
   */
  public synchronized BreakpointMark createBreakpoint(int offset, String condition)
      throws BreakpointCreationException {
    if (hasBreakpointAtLine(lineOf(offset))) {
      throw new BreakpointCreationException("A breakpoint is already set on the line.");
    }
    try {
      PositionBreakpoint mark =
          new PositionBreakpoint(textComponent.getDocument().createPosition(offset), condition);
      marks.add(mark);
      textComponent.repaint();
      return mark;
    } catch (BadLocationException e) {
      throw new BreakpointCreationException(e.getMessage());
    }
  }

  /**
   * @param line A line, 0-based.
   * @return <code>true</code> when a breakpoint stands on the line.
   */
  public synchronized boolean hasBreakpointAtLine(int line) {
    for (PositionBreakpoint mark : marks) {
      if (lineOf(mark.getOffset()) == line) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes the breakpoints.
   */
  public synchronized void removeAll() {
    marks.clear();
    textComponent.repaint();
  }

  /**
   * @param systemID The location of the document.
   * @return The breakpoints, with their lines as they are now.
   */
  public synchronized List<Breakpoint> getBreakpoints(URL systemID) {
    List<Breakpoint> breakpoints = new ArrayList<>();
    for (PositionBreakpoint mark : marks) {
      breakpoints.add(new Breakpoint(systemID, lineOf(mark.getOffset()), mark.condition, mark));
    }
    return breakpoints;
  }

  /**
   * Sets these breakpoints in place of the ones set: each at the position of its marker when it has
   * one, else at the start of its line. Those whose line is not in the document are left out.
   *
   * @param breakpoints The breakpoints.
   */
  public synchronized void updateBreakpoints(List<Breakpoint> breakpoints) {
    marks.clear();
    Element root = textComponent.getDocument().getDefaultRootElement();
    for (Breakpoint breakpoint : breakpoints) {
      BreakpointMarker marker = breakpoint.getMarker();
      int offset;
      if (marker != null && marker.getPosition() != null) {
        offset = marker.getPosition().getOffset();
      } else if (breakpoint.getLine() >= 0 && breakpoint.getLine() < root.getElementCount()) {
        offset = root.getElement(breakpoint.getLine()).getStartOffset();
      } else {
        continue;
      }
      try {
        createBreakpoint(offset, breakpoint.getCondition());
      } catch (BreakpointCreationException e) {
        // Two breakpoints on one line: the first stays.
      }
    }
    textComponent.repaint();
  }
}

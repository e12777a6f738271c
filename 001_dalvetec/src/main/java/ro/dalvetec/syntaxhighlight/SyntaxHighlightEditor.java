package ro.dalvetec.syntaxhighlight;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

import ro.dalvetec.ui.marks.BreakpointCreationException;
import ro.dalvetec.ui.marks.BreakpointMark;

/**
 * A text component that edits a syntax highlighted document, its tokens painted in their colors
 * ({@link SyntaxEditorKit}), and keeps the debugger breakpoints set in it.
 */
public class SyntaxHighlightEditor extends JEditorPane {

  /**
   * The breakpoints set in the document.
   */
  public final BreakpointsSupport breakpointsSupport = new BreakpointsSupport(this);

  /**
   * @return The kit of plain text whose views paint the tokens of a syntax document.
   * @see javax.swing.JEditorPane#createDefaultEditorKit()
   */
  @Override
  protected EditorKit createDefaultEditorKit() {
    return new SyntaxEditorKit();
  }

  /**
   * Sets a breakpoint.
   *
   * @param offset An offset on the line of the breakpoint.
   * @param systemID The location of the document.
   * @return The breakpoint.
   * @throws BreakpointCreationException When the line already has one, or the offset is not in the
   *     document.
   */
  public BreakpointMark createBreakPoint(int offset, URL systemID) throws BreakpointCreationException {
    return breakpointsSupport.createBreakpoint(offset, null);
  }

  /**
   * @param line A line, 0-based.
   * @return <code>true</code> when a breakpoint stands on the line.
   */
  public boolean hasBreakPointAtLine(int line) {
    return breakpointsSupport.hasBreakpointAtLine(line);
  }

  /**
   * Removes the breakpoints of the document.
   */
  public void removeAllBreakPoints() {
    breakpointsSupport.removeAll();
  }
}
